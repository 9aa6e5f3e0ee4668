/*
 * Tests the start-up load: with two days of 30 draws each, version "1" opens on Chartold2k10
 * showing 60 rows. LotteryLab and the lottery table hold the same 60 periods, and miss.dat has the
 * asserted length. With no draws seeded, the chart still opens, empty.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.widget.ListView;

import com.gardaza.k10.DatabaseHelper;
import com.gardaza.k10.LotteryLab;
import com.gardaza.tabhost.Chartold2k10;

import java.io.File;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoadTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void loadsTheDaysIntoTheDatabaseAndTheMainChart() throws Exception {
		host = new Host();
		// 2 × 30 = 60 draws, which is the count every assertion below expects.
		host.addDraws(2, 30);
		assertTrue(host.startLoaded("1", 301) instanceof Chartold2k10);
		host.pump(300);
		assertEquals(60, ((ListView) host.view("listview")).getAdapter().getCount());
		assertEquals(60, LotteryLab.get(host.app).getLotterys().size());
		SQLiteDatabase db = new DatabaseHelper(host.app).getReadableDatabase();
		// Distinct periods, so a period stored twice would not raise the count.
		try (Cursor c = db.rawQuery("select count(distinct period) from lottery", null)) {
			c.moveToFirst();
			assertEquals(60, c.getInt(0));
		}
		assertEquals(959770 * 4, new File(host.app.getFilesDir(), "miss.dat").length());
	}

	@Test
	public void withoutDayFilesTheChartOpensEmpty() throws Exception {
		// The temporary draw file exists but stays empty.
		host = new Host();
		assertTrue(host.startLoaded("1", 301) instanceof Chartold2k10);
		host.pump(300);
		assertEquals(0, ((ListView) host.view("listview")).getAdapter().getCount());
	}
}
