package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.gardaza.k10.PageSetupActivity;
import com.gardaza.tabhost.Chartold3k10;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PageSetupTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	/**
	 * Page 2's setup: the marking row and the count row, each by its dialog and by DPAD, every step
	 * going on from the value the one before stored; BACK opens the page with them.
	 */
	@Test
	public void dpadAndRowDialogsSetThePageItShowsOnBack() throws Exception {
		host = new Host();
		String today = new SimpleDateFormat("yyMMdd", Locale.CHINA).format(new Date());
		host.server.addDraw(today + "01 3 11 5 7 9 13 15 17");
		host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.click("iv_Tabset");
		assertTrue(host.top() instanceof PageSetupActivity);
		host.click("default_start");
		chooseRow("r2");
		assertEquals("前一变色", text("tv_label"));
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("前二变色", text("tv_label"));
		host.key(KeyEvent.KEYCODE_DPAD_DOWN);
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("43期", text("tv_periods"));
		host.click("default_rotate");
		chooseRow("r3");
		host.key(KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("65期", text("tv_periods"));

		host.key(KeyEvent.KEYCODE_BACK);
		assertNotNull(host.waitForActivity(Chartold3k10.class, 2000));
		host.pump(500);
		View row = ((ListView) host.view("listview")).getChildAt(0);
		// 65 rows share five sixths of the 1920 px
		assertEquals(1600 / 65, row.findViewById(id("listLayout1")).getHeight());
		// number n is in cell item_(n+9): the first two drawn (3, 11) are marked, the third (5) not
		assertEquals(Color.parseColor("#990000"), cellColor(row, 3));
		assertEquals(Color.parseColor("#990000"), cellColor(row, 11));
		assertEquals(Color.parseColor("#272727"), cellColor(row, 5));
	}

	/** The dialog closes itself half a second after the choice. */
	private void chooseRow(String idName) {
		host.click(idName);
		host.pump(600);
		assertNull(host.dialog());
	}

	private int cellColor(View row, int number) {
		return ((TextView) row.findViewById(id("item_" + (number + 9)))).getCurrentTextColor();
	}

	private String text(String idName) {
		return ((TextView) host.view(idName)).getText().toString();
	}

	private int id(String idName) {
		return host.app.getResources().getIdentifier(idName, "id", host.app.getPackageName());
	}
}
