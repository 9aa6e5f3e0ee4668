/*
 * Tests the login screen reached from the menu, against a server user 13800000000 whose password
 * contains & and +. A successful login ends the process, and the restarted app is logged in with
 * ID set and the menu button offering logout. Logging out also ends the process, after which the
 * stored username is empty and the button reads login again. Empty fields and a wrong password
 * only show a toast, leaving the process running on the login screen with ID 0.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.LoginActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host("--user", "13800000000:secret&1+");
		host.addDraws(1, 5);
		host.startLoaded("1", 301);
	}

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Leaves the menu open on top, so a following click finds btnLogin there.
	 */
	private String menuLoginButton() {
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(HorizontalMenuActivity.class, 5000));
		return ((TextView) host.view("btnLogin")).getText().toString();
	}

	/**
	 * Closes the ended process and launches the next one on the same data and server.
	 */
	private void restartToChart() {
		host = host.restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
	}

	@Test
	public void loginIsKeptAtStartUntilLogout() {
		assertEquals("登录", menuLoginButton());
		host.click("btnLogin");
		assertNotNull(host.waitForActivity(LoginActivity.class, 5000));
		host.text("et_uname", "13800000000");
		host.text("et_psw", "secret&1+");
		host.click("bt_login");
		// A successful login ends the process rather than returning to the menu.
		assertTrue(host.waitFor(10000, () -> host.ended));

		restartToChart();
		assertTrue(host.waitFor(10000, () -> Settings.ID != 0));
		assertEquals(1, Settings.LOGIN);
		assertEquals("退出登录", menuLoginButton());
		host.click("btnLogin");
		// Logging out from the menu also ends the process.
		assertTrue(host.waitFor(5000, () -> host.ended));

		restartToChart();
		assertEquals("", AndroidTools.getSharedPreferences(host.app, "login", "username"));
		assertEquals("登录", menuLoginButton());
	}

	@Test
	public void emptyFieldsAndWrongPasswordAreRefused() {
		menuLoginButton();
		host.click("btnLogin");
		assertNotNull(host.waitForActivity(LoginActivity.class, 5000));
		// click has already pumped 100 ms, so the empty-field toast is checked without waiting.
		host.click("bt_login");
		assertEquals("请正确填写密码", ShadowToast.getTextOfLatestToast());

		host.text("et_uname", "13800000000");
		host.text("et_psw", "secret2");
		host.click("bt_login");
		assertTrue(host.waitFor(10000, () -> "账户或者密码错误".equals(ShadowToast.getTextOfLatestToast())));
		// The refused login neither ends the process nor leaves the login screen.
		assertFalse(host.ended);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals(0, Settings.ID);
	}
}
