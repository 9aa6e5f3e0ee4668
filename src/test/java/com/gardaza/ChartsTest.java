/*
 * Checks the chart pages against the draws the fake server holds. Tests add draws through Host and
 * read the same draws back from the server's file with draws(). What the pages show is compared
 * with counts computed here. The first test uses seeded draws, with a fixed pattern in the last
 * twenty, to reach each colour band of the hot cells, and it checks the miss grids. The second
 * gives five pages their own marking and period count and walks through them on the ring. The
 * third checks one margin on a 1280x720 screen.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gardaza.miss.MissFragment1;
import com.gardaza.miss.MissFragment9;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.ChartBlackActivity;
import com.gardaza.tabhost.ChartBlueActivity;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.Chartold3k10;
import com.gardaza.tabhost.Chartold4k10;
import com.gardaza.tabhost.TabActivity;

import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void mainChartShowsRowsHotNumbersAndMissGrids() throws Exception {
		host = new Host();
		// A fixed seed repeats the same shuffles, and so the same draws, on every run.
		Random random = new Random(9);
		// Each line starts with today's yyMMdd and a two-digit period, so period 7 is the date
		// followed by 07.
		String today = new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
		for (int period = 1; period <= 40; period++) {
			List<Integer> numbers = new ArrayList<>();
			// Periods 1..20 take the first 8 of a shuffled 1..20, giving 8 distinct numbers each.
			if (period <= 20) {
				numbers.addAll(List.of(1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20));
				Collections.shuffle(numbers, random);
				numbers = numbers.subList(0, 8);
			} else {
				// the last 20 draws: 1 in all, 2 in 12, 3 in 8, 20 in none
				int k = period - 21;
				numbers.add(1);
				if (k < 12) numbers.add(2);
				if (k < 8) numbers.add(3);
				// The fill walks 4..19 from 4 + k % 16, wrapping back to 4, until there are 8
				// numbers. For k = 0 this gives 1..8. For k = 15 it gives 1, 19, 4, 5, 6, 7, 8, 9.
				// The walk never reaches 20 and never repeats a number, since it covers 16 values
				// and needs at most 7.
				for (int n = 4 + k % 16; numbers.size() < 8; n = n == 19 ? 4 : n + 1) {
					numbers.add(n);
				}
				Collections.shuffle(numbers, random);
			}
			StringBuilder line = new StringBuilder(today + String.format("%02d", period));
			numbers.forEach(n -> line.append(' ').append(n));
			host.server.addDraw(line.toString());
		}
		// The draws are read back after all 40 are added, in the server's order.
		List<int[]> draws = draws();

		assertTrue(host.startLoaded("1", 301) instanceof Chartold2k10);
		ListView list = (ListView) host.view("listview");
		assertTrue(host.waitFor(5000, () -> list.getChildCount() > 0));
		// Pumping lets the list finish its layout before its rows are counted.
		host.pump(300);

		// about 20 rows of balls fill the list, the newest last
		assertTrue("rows shown: " + list.getChildCount(), list.getChildCount() >= 20 && list.getChildCount() <= 25);
		List<String> row = texts(list.getChildAt(list.getChildCount() - 1));
		int[] last = draws.get(draws.size() - 1);
		// The newest row starts with the period, 40, followed by its eight numbers in drawn order.
		assertEquals("40", row.get(0));
		for (int i = 0; i < 8; i++) {
			assertEquals(String.valueOf(last[i + 1]), row.get(i + 1));
		}

		// The window covers periods 21..40, so number 1 counts 20, number 2 counts 12, number 3
		// counts 8 and number 20 counts 0.
		int[] counts = hot(draws, 20);
		for (int n = 1; n <= 20; n++) {
			TextView cell = (TextView) host.view("hot_" + n);
			assertEquals(String.valueOf(counts[n - 1]), cell.getText().toString());
			// Colour bands: 14 or more, 11 to 13, 5 or fewer, and everything else. With the counts
			// above, 20 falls in the first, 12 in the second, 8 in the last and 0 in the third.
			int band = counts[n - 1] >= 14 ? 0xFFCC3300 : counts[n - 1] >= 11 ? 0xFFFF6600
					: counts[n - 1] <= 5 ? 0xFFA9A941 : 0xFFEBF3FF;
			assertEquals("hot " + n, band, ((ColorDrawable) cell.getBackground()).getColor());
		}
		assertEquals("14 or more, 11 to 13, up to 5 and between", List.of(20, 12, 8, 0),
				List.of(counts[0], counts[1], counts[2], counts[19]));

		GridView grid = (GridView) host.view("gridView");
		// The first grid shows six miss cells.
		assertEquals(6, grid.getChildCount());
		List<String> first = texts(grid.getChildAt(0));
		String[] miss1 = MissFragment1.getMiss().split("-");
		// The miss string splits on "-". The cell shows field 0, then field 2 and field 1 joined
		// by a slash.
		assertEquals(List.of("选一数投", miss1[0], miss1[2] + "/" + miss1[1]), first.subList(0, 3));
		assertEquals("任选四遗漏", texts(grid.getChildAt(5)).get(0));
		List<String> five = texts(((GridView) host.view("gridView2")).getChildAt(0));
		String[] miss9 = MissFragment9.getMiss().split("-");
		// The second grid shows the same three fields as separate texts, in the order 0, 2, 1.
		assertEquals(List.of("任选五遗漏", miss9[0], miss9[2], miss9[1]), five.subList(0, 4));
	}

	@Test
	public void chartPagesShowTheNewestDrawsWithTheirPageSetup() throws Exception {
		host = new Host();
		host.addDraws(2, 40);
		List<int[]> draws = draws();
		Class<?>[] pages = { Chartold1k10.class, Chartold3k10.class, Chartold4k10.class, ChartBlackActivity.class,
				ChartBlueActivity.class };
		// Index i configures page key i + 1: setting 1 holds the marking mode and
		// Settings.mNoCount holds the period count.
		int[] marking = { 1, 2, 3, 2, 1 };
		int[] periods = { 30, 35, 40, 50, 60 };
		for (int page = 0; page < 5; page++) {
			Settings.setPageConfig(host.app, String.valueOf(page + 1), 1, marking[page]);
			Settings.setPageConfig(host.app, String.valueOf(page + 1), Settings.mNoCount, periods[page]);
		}
		// Default page 0 makes startLoaded open Chartold1k10, so the loop's first pass needs no
		// navigation.
		Settings.setDefeatPageIdx(host.app, 0);

		host.startLoaded("2", 301);
		int[] last = draws.get(draws.size() - 1);
		for (int page = 0; page < 5; page++) {
			if (page > 0) {
				host.key(KeyEvent.KEYCODE_MENU);
				assertNotNull(host.waitForActivity(TabActivity.class, 3000));
				host.pump(400);
				// One right press from each page's ring reaches the next page, so the ring has to
				// open at the page just left.
				host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
				host.pump(400);
				host.key(KeyEvent.KEYCODE_DPAD_CENTER);
			}
			assertNotNull(pages[page].getSimpleName(), host.waitForActivity(pages[page].asSubclass(android.app.Activity.class), 3000));
			ListView list = (ListView) host.view("listview");
			assertTrue(host.waitFor(5000, () -> list.getChildCount() > 0));
			host.pump(300);
			String name = pages[page].getSimpleName();

			// rows are sized for the page's period count, truncated to whole pixels
			int shown = list.getChildCount();
			// The row count has to be between the page's period count and three more than that.
			assertTrue(name + " rows shown: " + shown, shown >= periods[page] && shown <= periods[page] + 3);
			View newest = list.getChildAt(shown - 1);
			// The newest row's first four texts are the two-digit period and the first three
			// numbers drawn.
			assertEquals(name, List.of(String.format("%02d", last[0]), "" + last[1], "" + last[2], "" + last[3]),
					texts(newest).subList(0, 4));

			// Hot counts use the last 20 draws on the first three pages and the last 30 on the
			// black and blue pages.
			int[] counts = hot(draws, page < 3 ? 20 : 30);
			for (int n = 1; n <= 20; n++) {
				assertEquals(name + " hot " + n, String.valueOf(counts[n - 1]),
						((TextView) host.view("hot_" + n)).getText().toString());
			}

			// On Chartold3k10 with marking 2, the cells of the first two drawn numbers are dark
			// red and the third is not.
			if (page == 1) {
				int red = Color.parseColor("#990000");
				assertEquals(red, cell(newest, last[1]).getCurrentTextColor());
				assertEquals(red, cell(newest, last[2]).getCurrentTextColor());
				assertNotEquals(red, cell(newest, last[3]).getCurrentTextColor());
			} else {
				// On the other pages the row's ball view holds the marking value in its private
				// mNeedChangeThreeRed field, read here by reflection.
				View balls = newest.findViewById(id("row_ball"));
				assertEquals(name + " marking", marking[page], field(balls, "mNeedChangeThreeRed"));
			}
		}
	}

	@Test
	@Config(qualifiers = "w1280dp-h720dp-land-mdpi")
	public void bluePageSpacesItsHotNumbersOnA720Screen() throws Exception {
		host = new Host();
		host.addDraws(1, 30);
		host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(TabActivity.class, 3000));
		// Four right presses from the first page reach the fifth, ChartBlueActivity.
		for (int i = 0; i < 4; i++) {
			host.pump(400);
			host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		host.pump(400);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(host.waitForActivity(ChartBlueActivity.class, 3000));
		// a cell is 35 of the height's 1080ths (23 px), its frame a tenth of that in on each side
		assertEquals(2, ((ViewGroup.MarginLayoutParams) host.view("idFramt1").getLayoutParams()).leftMargin);
	}

	/** The draws the server holds, in its order: short period then the eight numbers. */
	private List<int[]> draws() throws Exception {
		List<int[]> draws = new ArrayList<>();
		for (String line : Files.readAllLines(host.server.draws)) {
			// Splitting on runs of whitespace gives the date-and-period token followed by eight
			// numbers.
			String[] parts = line.trim().split("\\s+");
			int[] draw = new int[9];
			// Dropping the six date digits leaves the period, so a token ending in 07 gives 7.
			draw[0] = Integer.parseInt(parts[0].substring(6));
			for (int i = 1; i < 9; i++) {
				draw[i] = Integer.parseInt(parts[i]);
			}
			draws.add(draw);
		}
		return draws;
	}

	private static int[] hot(List<int[]> draws, int window) {
		int[] counts = new int[20];
		// subList takes the last window draws, so fewer draws than window throws. Number n is
		// counted at index n - 1.
		for (int[] draw : draws.subList(draws.size() - window, draws.size())) {
			for (int i = 1; i < 9; i++) {
				counts[draw[i] - 1]++;
			}
		}
		return counts;
	}

	private int id(String name) {
		// Resolves a view id by its resource name, for ids the test cannot reference directly.
		return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
	}

	/** The number column of a Chartold3k10 row: number n sits in item_(n + 9). */
	private TextView cell(View row, int number) {
		return (TextView) row.findViewById(id("item_" + (number + 9)));
	}

	private static Object field(Object view, String name) throws Exception {
		// getDeclaredField looks only at the view's own class, not its superclasses.
		java.lang.reflect.Field field = view.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(view);
	}

	private static List<String> texts(View view) {
		List<String> texts = new ArrayList<>();
		// The walk is depth-first and skips empty TextViews, so the list follows view order and
		// holds only visible texts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}
}
