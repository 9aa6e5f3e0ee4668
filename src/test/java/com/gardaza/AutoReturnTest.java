package com.gardaza;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import com.gardaza.k10.MenuSettingsActivity;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AutoReturnTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * The menu stays while the time is "never", and goes back to the default page (the one shown
	 * last under "never") once the time is one minute. The last key is set two minutes back rather
	 * than waited for; the app's timer looks every 10 s.
	 */
	@Test
	public void anIdleScreenGoesBackToTheDefaultPageUnlessTheTimeIsNever() throws Exception {
		host = new Host();
		host.addDraws(2, 5);
		Activity page = host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		Settings.mLeftTm = System.currentTimeMillis() - 120000;
		host.pump(11000);
		assertTrue(host.top() instanceof TabActivity);

		host.click("Menu_global");
		assertTrue(host.top() instanceof MenuSettingsActivity);
		host.click("set_defeat_tm");
		assertTrue(host.texts().contains("自动返回：1分钟"));
		host.key(KeyEvent.KEYCODE_BACK);
		assertTrue(host.top() instanceof TabActivity);
		Settings.mLeftTm = System.currentTimeMillis() - 120000;
		assertNotNull(host.waitForActivity(Chartold1k10.class, 11000));
		assertNotSame(page, host.top());
	}
}
