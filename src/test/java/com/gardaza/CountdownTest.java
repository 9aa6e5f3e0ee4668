/*
 * Checks the countdown and status lines of the chart pages for a logged-in user and for a guest.
 * The logged-in test sets the time zone and finds the next period of lottery 305 from the UTC time
 * of day. It feeds the server yesterday's draws up to that period, then checks the period label,
 * the time left and the rotating miss line. After the rest of the day's draws arrive, it checks
 * the waiting state for period 1. The guest test expects dashes and the not-logged-in notice.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.miss.MissFragment1;
import com.gardaza.miss.MissFragment6;
import com.gardaza.miss.MissFragment8;
import com.gardaza.others.AndroidTools;
import com.gardaza.others.Settings;
import com.gardaza.tabhost.ChartBlackActivity;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.TabActivity;

import java.text.SimpleDateFormat;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CountdownTest {
	private static final String NOTICE = "您未登录，数据将不会自动更新，请按菜单键选择注册登录！";
	/**
	 * Saved when the test object is built so that tearDown can restore it.
	 */
	private final TimeZone mZone = TimeZone.getDefault();
	private Host host;

	@After
	public void tearDown() {
		host.close();
		TimeZone.setDefault(mZone);
	}

	@Test
	public void loggedInUserSeesTimeToThePeriodEndThenWaiting() throws Exception {
		// The app's clock runs 8 hours ahead of the server's: only GetNow's offset brings the two
		// together.
		TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
		// The server accepts this phone and password, and the same pair goes into the login
		// preferences, so the app starts logged in as that user.
		host = new Host("--user", "13800000000:secret1");
		AndroidTools.setSharedPreferences(host.app, "login", "username", "13800000000");
		AndroidTools.setSharedPreferences(host.app, "login", "password", "secret1");
		// 重庆 (305): 97 periods of 10 minutes, periods 1..13 end from 0:00, the rest from 10:00
		int now = LocalTime.now(ZoneOffset.UTC).toSecondOfDay();
		int next = 2;
		// The search stops at the first period ending at least 30 s from now, or at 97. At
		// 10:05:00 UTC (36300 s), end(14) = 36000 is too early and end(15) = 36600 is not, so next
		// becomes 15.
		while (next < 97 && end(next) < now + 30) {
			next++;
		}
		String yesterday = new SimpleDateFormat("yyMMdd", Locale.CHINA)
				.format(new Date(System.currentTimeMillis() - 86400000L));
		// Periods 1 through next - 1 are on the server before startup, so next is the first
		// missing one.
		for (int period = 1; period < next; period++) {
			host.server.addDraw(yesterday + String.format("%02d", period) + Host.draw(new java.util.Random(period)));
		}
		Settings.setDefeatPageIdx(host.app, 0);
		host.startLoaded("2", 305);
		openBlackPage();
		assertEquals("第" + next + "期", text("time2"));
		int left = end(next) - LocalTime.now(ZoneOffset.UTC).toSecondOfDay();
		String shown = text("time");
		// An hour or more shows whole hours. More than 5 s shows mm:ss within 3 s of the expected
		// time. More than 5 s past the end shows the waiting text. Values between -5 and 5 are not
		// checked.
		if (left >= 3600) {
			assertEquals(String.format(" %02d小时", left / 3600), shown);
		} else if (left > 5) {
			// shown is read as mm:ss, minutes from characters 0-1 and seconds from 3-4.
			int seconds = Integer.parseInt(shown.substring(0, 2)) * 60 + Integer.parseInt(shown.substring(3, 5));
			assertTrue(shown + " for " + left + " s", Math.abs(seconds - left) <= 3);
		} else if (left < -5) {
			assertEquals("等待开奖", shown);
		}

		// the line under the chart turns to the numbers missed longest every few seconds
		String[] one = MissFragment1.getMiss().split("-");
		String[] two = MissFragment6.getMiss().split("-");
		String[] four = MissFragment8.getMiss().split("-");
		List<String> lines = List.of("选一数投:" + one[0] + " (当前遗漏" + one[2] + ")",
				"任选二遗漏:" + two[0] + " (当前遗漏" + two[2] + ")", "任选四遗漏:" + four[0] + " (当前遗漏" + four[2] + ")");
		// Up to 12 s is allowed for the line to start with one of the three miss texts.
		assertTrue(host.waitFor(12000, () -> lines.stream().anyMatch(text("yilou")::startsWith)));

		// the day's last draws come in live: period 1 is next, and it ended at midnight
		for (int period = next; period <= 97; period++) {
			host.server.addDraw(yesterday + String.format("%02d", period) + Host.draw(new java.util.Random(period)));
		}
		assertTrue(host.waitFor(15000, () -> "等待开奖".equals(text("time"))));
		assertEquals("第1期", text("time2"));
	}

	@Test
	public void guestSeesDashesAndTheNotLoggedInNotice() throws Exception {
		host = new Host();
		host.addDraws(1, 10);
		assertTrue(host.startLoaded("2", 301) instanceof Chartold1k10);
		assertTrue(host.waitFor(3000, () -> "-----".equals(text("time"))));
		assertEquals(NOTICE, text("yilou"));
	}

	private static int end(int period) {
		// Periods 1..13 end every 600 s from 0, so period 13 ends at 7200 (2:00). From 14 on,
		// 28200 is added, so period 14 ends at 36000 (10:00) and period 97 at 85800 (23:50).
		return (period > 13 ? 28200 : 0) + (period - 1) * 600;
	}

	private void openBlackPage() {
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(TabActivity.class, 3000));
		// Three right presses from the first page reach the fourth, ChartBlackActivity.
		for (int i = 0; i < 3; i++) {
			host.pump(400);
			host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		}
		host.pump(400);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(host.waitForActivity(ChartBlackActivity.class, 3000));
		// The page counts as ready once the time line shows something other than empty text or
		// dashes.
		assertTrue(host.waitFor(3000, () -> !text("time").isEmpty() && !"-----".equals(text("time"))));
	}

	private String text(String id) {
		return ((TextView) host.view(id)).getText().toString();
	}
}
