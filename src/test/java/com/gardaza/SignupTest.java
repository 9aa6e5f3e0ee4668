/*
 * Walks the signup screen reached from the horizontal menu's login button, against a test server
 * that keeps the verification code it issues for each phone. setUp starts a host whose server
 * already knows 13800000000 and opens the signup screen. Each test then asks for a code, fills the
 * phone, the code and both passwords, and presses bt_login. Refusals are read from the latest
 * toast, and a successful signup ends the process.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.k10.SignupActivity;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.LoginActivity;
import com.gardaza.tabhost.ShowHasResignActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SignupTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host("--user", "13800000000:secret1");
		host.addDraws(1, 5);
		host.startLoaded("1", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(HorizontalMenuActivity.class, 5000));
		host.click("btnLogin");
		assertNotNull(host.waitForActivity(LoginActivity.class, 5000));
		host.click("bt_signup");
		assertNotNull(host.waitForActivity(SignupActivity.class, 5000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	private void fill(String phone, String code, String password, String password2) {
		host.text("et_uname", phone);
		host.text("code_input", code);
		host.text("et_psw", password);
		host.text("et_psw2", password2);
	}

	@Test
	public void signedUpUserIsLoggedInAfterTheRestart() throws Exception {
		host.text("et_uname", "13900000001");
		host.click("get_code");
		// The server hands out a code for this phone only after get_code, so it is read here
		// rather than made up.
		String code = host.server.code("13900000001");
		assertNotNull(code);
		// A password with & and + must still work for the login at the next start.
		fill("13900000001", code, "new&pass+1", "new&pass+1");
		host.click("bt_login");
		// On success the process ends, which can take a moment after the click.
		assertTrue(host.waitFor(10000, () -> host.ended));

		host = host.restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
		// Settings.ID only becomes nonzero when the login at start has finished, which may be
		// after the chart shows, hence the wait.
		assertTrue(host.waitFor(10000, () -> Settings.ID != 0));
		assertEquals("13900000001", AndroidTools.getSharedPreferences(host.app, "login", "username"));
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(HorizontalMenuActivity.class, 5000));
		// For a logged-in user the login button offers to log out.
		assertEquals("退出登录", ((TextView) host.view("btnLogin")).getText().toString());
	}

	@Test
	public void badCodeOrPasswordsAreRefused() throws Exception {
		host.text("et_uname", "13900000002");
		host.click("get_code");
		String code = host.server.code("13900000002");
		// A code one digit short is refused by the screen's own check at once, with no wait
		// needed.
		fill("13900000002", code.substring(1), "newpass1", "newpass1");
		host.click("bt_login");
		assertEquals("请正确输入6位验证码！", ShadowToast.getTextOfLatestToast());
		fill("13900000002", code, "newpass1", "newpass2");
		host.click("bt_login");
		assertEquals("请正确输入6位以上密码，并且两次输入请一致！", ShadowToast.getTextOfLatestToast());
		// A well-formed code that differs from the issued one passes the local checks. The
		// server's refusal comes later, so its toast is waited for, and the screen stays open.
		fill("13900000002", code.equals("111111") ? "222222" : "111111", "newpass1", "newpass1");
		host.click("bt_login");
		assertTrue(host.waitFor(10000, () -> "注册失败，请确认验证码是否输入正确".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(host.ended);
		assertTrue(host.top() instanceof SignupActivity);
	}

	@Test
	public void registeredPhoneOpensShowHasResign() {
		host.text("et_uname", "13800000000");
		host.click("get_code");
		// A phone the server already knows opens ShowHasResignActivity showing the number, instead
		// of a code being sent.
		assertNotNull(host.waitForActivity(ShowHasResignActivity.class, 10000));
		assertEquals("13800000000", ((TextView) host.view("txtPhoneNum")).getText().toString());
	}
}
