/*
 * Tests draws pushed while the app runs, and a stored login the server refuses. Appending a line
 * to the server's draw file makes it push that draw. The test then waits for LotteryLab's last
 * period, a new chart adapter and the database row. Sending the same draw again changes the stored
 * MD5 but adds no row. Planting a stored MD5 that cannot match makes the next draw end the process
 * with nothing stored. In the second test, changing the stored password while the app runs ends
 * the process, with ID reset and the password cleared.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.gardaza.k10.DatabaseHelper;
import com.gardaza.k10.LotteryLab;
import com.gardaza.k10.SocketService;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LiveDrawTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Writes credentials straight into the app's login preferences, bypassing the login screen.
	 */
	private void logIn(String password) {
		AndroidTools.setSharedPreferences(host.app, "login", "username", "13800000000");
		AndroidTools.setSharedPreferences(host.app, "login", "password", password);
	}

	@Test
	public void pushedDrawsReachTheChartAndABrokenMd5ChainResets() throws Exception {
		host = new Host("--user", "13800000000:secret1", "--noop", "1");
		host.addDraws(1, 10);
		logIn("secret1");
		host.startLoaded("2", 301);
		// Pushes only start after SocketService reports the server connection.
		assertTrue(host.waitFor(20000, () -> SocketService.sIsServerConnected));
		ListView list = (ListView) host.view("listview");
		ListAdapter before = list.getAdapter();
		// Today's yyMMdd plus period 11, one after the ten seeded periods; for example "…11" gives
		// an eight-digit number that fits an int.
		String period = new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date()) + "11";
		host.server.addDraw(period + " 1 2 3 4 5 6 7 20");
		assertTrue(host.waitFor(20000, () -> LotteryLab.getLastPeriod() == Integer.parseInt(period)));
		host.pump(200);
		// The chart swaps in a new adapter rather than updating the old one.
		assertNotSame(before, list.getAdapter());
		assertEquals(11, list.getAdapter().getCount());
		try (Cursor c = new DatabaseHelper(host.app).getReadableDatabase()
				.rawQuery("select n8 from lottery where period = ?", new String[] { period })) {
			assertTrue(c.moveToFirst());
			assertEquals(20, c.getInt(0));
		}
		String md5 = Settings.get().getLastMD5();
		host.server.addDraw(period + " 1 2 3 4 5 6 7 20"); // the same draw sent again
		assertTrue(host.waitFor(20000, () -> !md5.equals(Settings.get().getLastMD5())));
		host.pump(200);
		// The repeated draw does not add a row; the count stays 11.
		assertEquals(11, list.getAdapter().getCount());
		// A stored MD5 the server's next one cannot follow on from.
		Settings.get().setLastMD5("0123456789abcdef0123456789abcdef", host.app);
		host.server.addDraw(period.substring(0, 6) + "12 1 2 3 4 5 6 7 19");
		assertTrue(host.waitFor(20000, () -> host.ended));
		// Period 12 was not stored before the process ended.
		assertEquals(11, LotteryLab.get(host.app).getLotterys().size());
	}

	@Test
	public void aRefusedStoredKeyLogsOutAndRestarts() throws Exception {
		host = new Host("--user", "13800000000:secret1");
		logIn("secret1");
		host.install("2", 301);
		host.launch();
		// Waits until the stored login has been accepted.
		assertTrue(host.waitFor(20000, () -> Settings.ID == 1));
		logIn("changed");
		assertTrue(host.waitFor(20000, () -> host.ended));
		assertEquals(0, Settings.ID);
		assertEquals("", AndroidTools.getSharedPreferences(host.app, "login", "password"));
	}
}
