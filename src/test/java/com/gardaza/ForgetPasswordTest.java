/*
 * Tests resetting a password with the code the replacement server texts to the phone. setUp seeds
 * a server user 13800000000 with secret1, loads version "1", opens the login screen from the menu,
 * then asks for a code on the forgot-password screen. Server.code reads the code from the server's
 * output lines. One test resets the password, logs in with it (which ends the process) and sees
 * the restarted app logged in. The other sends a wrong code, stays on the reset screen and then
 * logs in with the old password.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.ForgetPassWordActivity;
import com.gardaza.tabhost.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {
	private Host host;
	/**
	 * The code texted in setUp for 13800000000; each test enters it or a different one.
	 */
	private String code;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * The password goes into both fields, so only the code can make the reset fail.
	 */
	private void fill(String code, String password) {
		host.text("code_input", code);
		host.text("et_psw", password);
		host.text("et_psw2", password);
	}

	@Before
	public void setUp() throws Exception {
		host = new Host("--user", "13800000000:secret1");
		host.addDraws(1, 5);
		host.startLoaded("1", 301);
		openLogin();
		host.click("bt_forget");
		assertNotNull(host.waitForActivity(ForgetPassWordActivity.class, 5000));
		host.text("et_uname", "13800000000");
		host.click("get_code");
		// Skips lines for other phones; null when ten seconds pass with no new output line.
		code = host.server.code("13800000000");
		assertNotNull(code);
	}

	private void openLogin() {
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(HorizontalMenuActivity.class, 5000));
		host.click("btnLogin");
		assertNotNull(host.waitForActivity(LoginActivity.class, 5000));
	}

	@Test
	public void passwordIsResetWithTheSmsCode() {
		fill(code, "secret&2+");
		host.click("bt_login");
		assertNotNull(host.waitForActivity(LoginActivity.class, 10000));
		assertEquals("13800000000", ((TextView) host.view("et_uname")).getText().toString());
		// The & and + show the new password reaches the login form unchanged.
		assertEquals("secret&2+", ((TextView) host.view("et_psw")).getText().toString());
		host.click("bt_login");
		// A successful login ends the process; the next check runs on a fresh Host.
		assertTrue(host.waitFor(10000, () -> host.ended));

		host = host.restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
		assertTrue(host.waitFor(10000, () -> Settings.ID != 0));
	}

	@Test
	public void wrongCodeKeepsTheOldPassword() {
		// A six-digit code that can never equal the one sent.
		fill(code.equals("111111") ? "222222" : "111111", "secret2");
		host.click("bt_login");
		assertTrue(host.waitFor(10000, () -> "重置失败，请确认验证码是否输入正确".equals(ShadowToast.getTextOfLatestToast())));
		assertTrue(host.top() instanceof ForgetPassWordActivity);

		// Back leaves the reset screen, and the login is reopened through the menu as in setUp.
		host.key(KeyEvent.KEYCODE_BACK);
		openLogin();
		host.text("et_uname", "13800000000");
		host.text("et_psw", "secret1");
		host.click("bt_login");
		// The old password still logs in, so the failed reset changed nothing.
		assertTrue(host.waitFor(10000, () -> "登录成功！".equals(ShadowToast.getTextOfLatestToast())));
	}
}
