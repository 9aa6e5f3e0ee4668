/*
 * Drives the app through the MENU key on both chart versions. From the horizontal chart, the
 * menu's version switch ends the process and sends an intent to StartActivity. After the restart
 * the vertical chart comes up, and its menu is the tab menu, which leads on to page setup.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.k10.PageSetupActivity;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.Chartold3k10;
import com.gardaza.tabhost.StartActivity;
import com.gardaza.tabhost.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuKeyTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/** Horizontal: MENU opens its menu, whose "switch version" restarts as the vertical one. */
	@Test
	public void menuOpensTheMenuOfEachVersion() throws Exception {
		host = new Host();
		host.addDraws(2, 5);
		// startLoaded with "1" and lottery 301 is expected to land on Chartold2k10 after the five
		// loaded draws.
		assertTrue(host.startLoaded("1", 301) instanceof Chartold2k10);
		host.key(KeyEvent.KEYCODE_MENU);
		assertTrue(host.top() instanceof HorizontalMenuActivity);
		host.click("btnChangeS");
		// The switch ends the process rather than finishing one activity, so the next screen only
		// appears in a restarted host.
		assertTrue(host.ended);
		Intent relaunch = shadowOf(host.app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), relaunch.getComponent().getClassName());
		// tearDown closes only the host held in the field at the end, so the field must take the
		// object restart returns.
		host = host.restart();
		// the switch sets the vertical version's default page to 1
		assertNotNull(host.waitForActivity(Chartold3k10.class, 30000));
		host.key(KeyEvent.KEYCODE_MENU);
		// From the vertical chart, MENU opens TabActivity, not HorizontalMenuActivity.
		assertTrue(host.top() instanceof TabActivity);
		assertTrue(host.texts().contains("数字版开奖分布 (2/5)"));
		host.click("iv_Tabset");
		assertTrue(host.top() instanceof PageSetupActivity);
		assertEquals("42期", ((TextView) host.view("tv_periods")).getText().toString());
	}
}
