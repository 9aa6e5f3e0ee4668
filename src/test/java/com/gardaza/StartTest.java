/*
 * On a new host, launching the app's start activity reaches ScreenOrientationActivity within two
 * seconds.
 */
package com.gardaza;

import static org.junit.Assert.assertNotNull;

import com.gardaza.k10.ScreenOrientationActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void freshInstallOpensScreenOrientation() throws Exception {
		host = new Host();
		host.launch();
		assertNotNull(host.waitForActivity(ScreenOrientationActivity.class, 2000));
	}
}
