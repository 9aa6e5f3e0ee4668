/*
 * Checks the tab menu that MENU opens from a loaded chart for a logged-in user: the pay screen and
 * the settings screen with its rows for auto return, reset, user profile and exit. openTab gives
 * the test server one account and stores the same name and password in the login preferences, so
 * the app starts as that user. The static fields of Settings are read right after clicks, so they
 * reflect the state the app left there.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.MenuExitActivity;
import com.gardaza.k10.MenuSettingsActivity;
import com.gardaza.k10.MenuUserProfileActivity;
import com.gardaza.k10.ResetInActivity;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.ChildMenuActivity;
import com.gardaza.tabhost.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/** The tab menu of a logged-in user. */
	private void openTab() throws Exception {
		// The "--user" pair is the phone and password the test server accepts; lines below repeat
		// them in the app's login preferences.
		host = new Host("--user", "13800000000:secret1");
		host.addDraws(1, 10);
		AndroidTools.setSharedPreferences(host.app, "login", "username", "13800000000");
		AndroidTools.setSharedPreferences(host.app, "login", "password", "secret1");
		host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(TabActivity.class, 5000));
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}

	@Test
	public void payScreenLeavesTheUserUnpaidAndVipPagesRefused() throws Exception {
		openTab();
		host.click("Menu_free");
		assertNotNull(host.waitForActivity(ChildMenuActivity.class, 5000));
		// After the pay screen the user is logged in (LOGIN 1) but not VIP (VIP 0).
		assertEquals(1, Settings.LOGIN);
		assertEquals(0, Settings.VIP);
		// An auto return of one minute to page index 4, with the user still not VIP, makes the
		// next start open Chartold1k10 instead.
		Settings.setDefeatTm(host.app, 1);
		Settings.setDefeatPageIdx(host.app, 4);
		host = host.restart();
		assertNotNull(host.waitForActivity(Chartold1k10.class, 30000));
	}

	@Test
	public void settingsRowsDoWhatTheySay() throws Exception {
		openTab();
		host.click("Menu_global");
		assertNotNull(host.waitForActivity(MenuSettingsActivity.class, 5000));
		assertEquals("自动返回：从不", text("set_defeat_tm"));
		host.click("set_defeat_tm");
		assertEquals("自动返回：1分钟", text("set_defeat_tm"));
		// The label moves on to one minute while the stored auto-return value is still 0.
		assertEquals(0, Settings.getDefeatTm(host.app));

		host.click("set_reset_in");
		// resetIn is already set when the row is clicked, before the confirmation screen is
		// checked.
		assertTrue(Settings.resetIn);
		assertNotNull(host.waitForActivity(ResetInActivity.class, 5000));
		host.click("btn_yes1");
		assertNotNull(host.waitForActivity(MenuSettingsActivity.class, 5000));
		// Confirming the reset puts both rows back: auto return to never and the default page to
		// the old draw chart.
		assertEquals("自动返回：从不", text("set_defeat_tm"));
		assertEquals("默认页面：老版开奖分布", text("set_default_page"));

		host.click("set_user_profile");
		assertNotNull(host.waitForActivity(MenuUserProfileActivity.class, 5000));
		// The profile shows the phone number stored in the login preferences by openTab.
		assertEquals("用户名：13800000000", text("tv_uesrName"));
		host.key(KeyEvent.KEYCODE_BACK);

		host.click("set_exit");
		assertNotNull(host.waitForActivity(MenuExitActivity.class, 5000));
		host.click("btn_yesExie");
		// Confirming on the exit screen ends the process.
		assertTrue(host.ended);
	}
}
