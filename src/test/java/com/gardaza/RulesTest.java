/*
 * Tests the data rules under the screens. It covers how day files and batch inserts become stored
 * draws, and the MD5 chain that checks each pushed draw against the one before. It also covers the
 * figures each draw carries, the draw ids a quantity setting selects, and how XML answers are read
 * with a fallback. Periods are the day as yyMMdd times 100 plus the number of the draw that day,
 * so draw 3 of 261217 is 26121703.
 */
package com.gardaza;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.gardaza.k10.DatabaseHelper;
import com.gardaza.k10.HttpThreadEx;
import com.gardaza.k10.Lottery;
import com.gardaza.k10.LotteryLab;
import com.gardaza.others.Common;
import com.gardaza.others.Settings;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private static final String XML_HEAD = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n";
	private Host host;

	@After
	public void tearDown() {
		if (host != null) {
			host.close();
		}
	}

	@Test
	public void dayFilesGiveFifteenAndSixteenDigitDrawsAndDropNumbersOutOf1To20() throws Exception {
		host = new Host();
		int today = Integer.parseInt(day(0));
		// Both lines hold the same numbers; only the order of 5 and 12 differs, and the stored
		// draws keep each order.
		host.server.addDraw(today + "01 5 12 3 20 9 1 17 8");
		host.server.addDraw(today + "02 12 5 3 20 9 1 17 8");
		new HttpThreadEx(null, host.app).getLottery2(301, today);
		LotteryLab lab = LotteryLab.get(host.app);
		assertArrayEquals(new int[] { 5, 12, 3, 20, 9, 1, 17, 8 }, numbers(lab.getLotteryByPeriod(today * 100 + 1)));
		assertArrayEquals(new int[] { 12, 5, 3, 20, 9, 1, 17, 8 }, numbers(lab.getLotteryByPeriod(today * 100 + 2)));

		DatabaseHelper database = new DatabaseHelper(host.app);
		// Each value packs eight two-digit numbers and then the draw number. 2102030405060708
		// starts with 21, outside 1..20, so draw 3 is dropped. The fifteen-digit 102030405060700
		// reads as 01..07 and then 00, so draw 4 is dropped too. 1002030405060708 gives 10,2,..,8
		// and is kept as draw 5. The 0 entry stores nothing.
		database.batchInsertLottery2(today, new long[] { 2102030405060708L * 100 + 3, 102030405060700L * 100 + 4,
				1002030405060708L * 100 + 5, 0 });
		assertNull(lab.getLotteryByPeriod(today * 100 + 3));
		assertNull(lab.getLotteryByPeriod(today * 100 + 4));
		assertArrayEquals(new int[] { 10, 2, 3, 4, 5, 6, 7, 8 }, numbers(lab.getLotteryByPeriod(today * 100 + 5)));
		List<Integer> stored = new ArrayList<>();
		SQLiteDatabase db = database.getReadableDatabase();
		try (Cursor c = db.rawQuery("select period from lottery order by period", null)) {
			while (c.moveToNext()) {
				// period % 100 leaves the number of the draw within the day.
				stored.add(c.getInt(0) % 100);
			}
		}
		database.close();
		assertEquals(List.of(1, 2, 5), stored);
	}

	@Test
	public void md5ChainTakesTheNextLineAndRejectsABrokenOne() throws Exception {
		host = new Host();
		// Each hash is the MD5 of the previous hash followed by the numbers; the first covers the
		// first numbers alone.
		String first = md5("1,2,3,4,5,6,7,8");
		String second = md5(first + "9,10,11,12,13,14,15,16");
		Settings.get().setLastMD5("", host.app);
		LotteryLab lab = LotteryLab.get(host.app);

		assertEquals(0, lab.addSocketLottery("26121701:1,2,3,4,5,6,7,8:" + first));
		// Draw 02 sent with draw 01's hash returns -2 and leaves the last hash as it was.
		assertEquals(-2, lab.addSocketLottery("26121702:9,10,11,12,13,14,15,16:" + first));
		assertEquals(first, Settings.get().getLastMD5());
		// Without a hash field setContent returns -1.
		assertEquals(-1, new Lottery().setContent("26121702:9,10,11,12,13,14,15,16", host.app));
		assertEquals(0, lab.addSocketLottery("26121702:9,10,11,12,13,14,15,16:" + second));
		assertEquals(second, Settings.get().getLastMD5());
		assertEquals(2, lab.getLotterys().size());
	}

	@Test
	public void drawFiguresCountAgainstTheDrawBefore() throws Exception {
		host = new Host();
		LotteryLab lab = LotteryLab.get(host.app);
		int day = Integer.parseInt(day(0)) * 100;
		lab.addBatchLottery3(day + 1, 1, 2, 3, 4, 5, 11, 13, 20);
		lab.addBatchLottery3(day + 2, 20, 3, 4, 5, 6, 7, 8, 19);
		// A second add for period 2 is ignored: the count stays 2, and b keeps the numbers of the
		// first add.
		lab.addBatchLottery3(day + 2, 1, 2, 3, 4, 5, 6, 7, 8);
		assertEquals(2, lab.getLotterys().size());

		// a is 1,2,3,4,5,11,13,20: three big (11, 13, 20), five odd, six prime counting 1 (1, 2,
		// 3, 5, 11, 13), span 20-1=19, no draw before it to repeat, and five in a row (1..5).
		Lottery a = lab.getLotterys().get(0);
		Lottery b = lab.getLotterys().get(1);
		// big is 11..20; 1 counts as prime, as on the lottery's own charts
		assertEquals(List.of(3, 5, 6, 19, 0, 5, "3:5", "5:3", "6:2", "01"),
				List.of(a.getBigCount(), a.getOddCount(), a.getPrimeCount(), a.getSpan(), a.getDuplicate(),
						a.getSequentialCount(), a.getmRatioOfBig(), a.getmRatioOfOdd(), a.getmRatioOfPrime(),
						a.getShortPeriodString()));
		// b is 20,3,4,5,6,7,8,19: two big, four odd (3, 5, 7, 19), four prime, span 17, four
		// shared with a (3, 4, 5, 20), and six in a row (3..8).
		assertEquals(List.of(2, 4, 4, 17, 4, 6, "2:6", "4:4", "4:4", "02"),
				List.of(b.getBigCount(), b.getOddCount(), b.getPrimeCount(), b.getSpan(), b.getDuplicate(),
						b.getSequentialCount(), b.getmRatioOfBig(), b.getmRatioOfOdd(), b.getmRatioOfPrime(),
						b.getShortPeriodString()));
	}

	@Test
	public void quantityPicksOneDayBackOrTheNewestDraws() throws Exception {
		host = new Host();
		LotteryLab lab = LotteryLab.get(host.app);
		for (int back = 3; back >= 0; back--) {
			int day = Integer.parseInt(day(back)) * 100;
			for (int period = 1; period <= 40; period++) {
				// period % 12 + 8 keeps the last number in 8..19, apart from the 1..7 before it.
				lab.addBatchLottery3(day + period, 1, 2, 3, 4, 5, 6, 7, period % 12 + 8);
			}
		}
		// Rows are quantity type, first id and end id. Days are added oldest first, so ids 0..39
		// are three days back and 120..159 today. Type 0 gives today, 1 yesterday, 3 three days
		// back, 4 the newest 100 and 5 all 160.
		int[][] picks = { { 0, 120, 160 }, { 1, 80, 120 }, { 3, 0, 40 }, { 4, 60, 160 }, { 5, 0, 160 } };
		for (int[] pick : picks) {
			Settings.get().setQuantityType(pick[0]);
			lab.loadLotteryIds();
			List<Integer> expected = new ArrayList<>();
			for (int i = pick[1]; i < pick[2]; i++) {
				expected.add(i);
			}
			assertEquals("quantity type " + pick[0], expected, lab.getLotteryIds());
		}
	}

	@Test
	public void xmlAnswersGiveTheirValueOrTheDefault() throws Exception {
		assertEquals(-1, Common.getXmlIntResult(XML_HEAD + "<int xmlns=\"http://tempuri.org/\">-1</int>", 7));
		assertEquals(0, Common.getXmlIntResult(XML_HEAD + "<int xmlns=\"http://tempuri.org/\">0</int>", 7));
		// A value too large for an int gives the default, as does text with no element.
		assertEquals(7, Common.getXmlIntResult(XML_HEAD + "<int xmlns=\"http://tempuri.org/\">99999999999</int>", 7));
		assertEquals(7, Common.getXmlIntResult("not found", 7));

		assertEquals("12,0,2099-12-31",
				Common.getXmlStringResult(XML_HEAD + "<string xmlns=\"http://tempuri.org/\">[12,0,2099-12-31]</string>", ""));
		// The string answer must be wrapped in brackets, which are stripped; without them the
		// default comes back.
		assertEquals("", Common.getXmlStringResult(XML_HEAD + "<string xmlns=\"http://tempuri.org/\">12,0</string>", ""));

		Date fallback = new Date(0);
		Date now = Common.getXmlDateResult(
				XML_HEAD + "<dateTime xmlns=\"http://tempuri.org/\">2026-12-17 18:30:05</dateTime>", fallback);
		// The date text is read in the default time zone, so the expected value is parsed the same
		// way.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).parse("2026-12-17 18:30:05"), now);
		assertEquals(fallback, Common.getXmlDateResult(
				XML_HEAD + "<dateTime xmlns=\"http://tempuri.org/\">yesterday</dateTime>", fallback));
		assertEquals(fallback, Common.getXmlDateResult("error", fallback));
	}

	private static String day(int back) {
		// Days back are whole 24-hour steps from now, formatted in the same yyMMdd form as
		// periods.
		return new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date(System.currentTimeMillis() - back * 86400000L));
	}

	private static int[] numbers(Lottery lottery) {
		int[] numbers = new int[8];
		for (int i = 0; i < 8; i++) {
			numbers[i] = lottery.getN(i);
		}
		return numbers;
	}

	private static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
		// Padded to 32 hex digits, since BigInteger drops leading zeros.
		return String.format("%032x", new BigInteger(1, digest));
	}
}
