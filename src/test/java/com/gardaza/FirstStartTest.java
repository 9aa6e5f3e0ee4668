/*
 * Drives the app's first start under Robolectric through Host, with draws seeded on a fresh
 * replacement server, from the orientation screen to a chosen province. Picking a province ends
 * the process, which is seen as host.ended. restart() checks that the relaunch intent targets
 * StartActivity, then builds the next process on the same data and server. Each test then waits
 * for the chart page that the stored version and province lead to.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.gardaza.k10.ScreenOrientationActivity;
import com.gardaza.k10.ShowWaysActivity;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.StartActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstStartTest {
	/**
	 * Replaced by restart(), so tearDown closes whichever process is current when the test ends.
	 */
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void verticalVersionStoresTheTurnAndProvinceThenRestartsOnAChartPage() throws Exception {
		host = new Host();
		// Two days of five periods each, so draws 01..05 exist for yesterday and today.
		host.addDraws(2, 5);
		host.launch();
		// The result is not checked here; later clicks look their ids up in whatever window is
		// then on top.
		host.waitForActivity(ScreenOrientationActivity.class, 5000);
		// the shared screen size that later layouts scale by stays 1920x1080
		assertEquals(1080, Settings.screenHeight);
		host.click("btn_invariability");
		assertNotNull(host.waitForActivity(ShowWaysActivity.class, 2000));
		assertEquals(1080, Settings.screenHeight);
		host.click("btn_rotate180");
		host.click("button_03");
		assertTrue(host.ended);
		restart();
		assertNotNull(host.waitForActivity(Chartold1k10.class, 30000));
		assertEquals("云南快乐十分", ((TextView) host.view("name")).getText().toString());
		assertEquals(90f, host.view("view").getRotation(), 0f);
	}

	@Test
	public void horizontalVersionGoesStraightToTheProvincesThenRestartsOnItsChart() throws Exception {
		host = new Host();
		host.addDraws(2, 5);
		host.launch();
		host.waitForActivity(ScreenOrientationActivity.class, 5000);
		host.click("btn_rotate180");
		// The horizontal path has no btn_invariability step before the province buttons.
		host.click("button_08");
		assertTrue(host.ended);
		restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
		assertEquals("黑龙江快乐十分", ((TextView) host.view("name")).getText().toString());
	}

	/** The next process, started by the launcher intent that Common.reset sent before the kill. */
	private void restart() {
		// Must be read before host.restart(), because closeApp drains every queued
		// started-activity intent.
		Intent relaunch = shadowOf(host.app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), relaunch.getComponent().getClassName());
		host = host.restart();
	}
}
