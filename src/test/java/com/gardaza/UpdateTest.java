/*
 * Robolectric tests of the app's update offer. Each test builds a Host from server-style options
 * (new version name and code, minimum code, optional APK file), starts a loaded activity and waits
 * for a dialog showing "立即更新". The first test sets the minimum code equal to the new code, expects
 * the ignore choice hidden, and expects the install ACTION_VIEW intent to carry the written APK
 * bytes. The second ignores the offer, reopens it from the menu's version screen, checks nothing
 * reaches the installer, and then restarts to confirm that the ignored version is not offered
 * again.
 */
package com.gardaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;

import com.gardaza.k10.HorizontalMenuActivity;
import com.gardaza.k10.MenuCheckVesion;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.BaseNeedSocketActivity;
import com.gardaza.tabhost.Chartold2k10;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
	/**
	 * Assigned by each test and replaced by restart(), so it always holds the Host that tearDown
	 * must close.
	 */
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Both checks are needed: a dialog alone could be some other dialog, so the update button text
	 * must also be present.
	 */
	private boolean offered() {
		return host.dialog() != null && host.texts().contains("立即更新");
	}

	@Test
	public void updateBelowMinCodeIsDownloadedAndInstalled() throws Exception {
		byte[] apk = "the new apk".getBytes();
		Path file = Files.write(Files.createTempFile("k10", ".apk"), apk);
		file.toFile().deleteOnExit();
		// The minimum code equals the new code, which is why the assertions below expect the
		// ignore option to be gone.
		host = new Host("--new-code", "2", "--new-version", "1.0.2", "--min-code", "2", "--apk", file.toString());
		host.addDraws(1, 5);
		assertTrue(host.startLoaded("2", 301) instanceof BaseNeedSocketActivity);
		assertTrue(host.waitFor(10000, this::offered));
		assertTrue(host.texts().contains("最新版本: 1.0.2\n当前版本: 1.0.1\n\n修复已知问题，提升稳定性。"));
		assertEquals(View.GONE, host.view("txtIgNow").getVisibility());

		host.click("txtUpdateNow");
		assertTrue(host.waitFor(10000, () -> !host.otherIntents.isEmpty()));
		Intent install = host.otherIntents.get(0);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// Reads the file named by the intent's data URI and compares it byte for byte with the APK
		// written above.
		assertArrayEquals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath()));
	}

	@Test
	public void ignoredVersionIsNotOfferedAgain() throws Exception {
		// No --apk option here, so the later update click has no package to fetch.
		host = new Host("--new-code", "2", "--new-version", "1.0.2");
		host.addDraws(1, 5);
		host.startLoaded("1", 301);
		assertTrue(host.waitFor(10000, this::offered));
		host.click("txtIgNow");
		assertNull(host.dialog());

		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(HorizontalMenuActivity.class, 5000));
		host.click("btnVersionInfo");
		assertNotNull(host.waitForActivity(MenuCheckVesion.class, 5000));
		assertTrue(host.texts().contains("当前版本为：1.0.1"));
		assertTrue(host.texts().contains("最新版本为：1.0.2"));
		host.click("btn_upgrade");
		assertTrue(host.waitFor(10000, this::offered));
		// the server has no package: nothing is handed to the installer
		host.click("txtUpdateNow");
		host.pump(3000);
		assertTrue(host.otherIntents.isEmpty());

		// restart() returns a new Host; keeping it in the field lets tearDown close it.
		host = host.restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
		// Waits until the new code has been loaded before checking for a dialog, then pumps
		// briefly so that a late offer would have time to appear.
		assertTrue(host.waitFor(10000, () -> Settings.sNewVersionCode == 2));
		host.pump(500);
		assertNull(host.dialog());
	}
}
