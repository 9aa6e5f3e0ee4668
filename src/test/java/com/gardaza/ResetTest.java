/*
 * Checks the two menu actions that send the app back to its start. The data reset asks first; on
 * yes it zeroes the start count, ends the process and sends an intent to StartActivity. The
 * horizontal menu's lottery choice ends the process only when a lottery other than the one in use
 * is picked. restart checks the intent before replacing host, which tearDown later closes.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.TextView;

import com.gardaza.k10.MemuResetData;
import com.gardaza.tabhost.Chartold1k10;
import com.gardaza.tabhost.Chartold2k10;
import com.gardaza.tabhost.StartActivity;
import com.gardaza.tabhost.TabActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ResetTest {
	private Host host;

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void resetDataAsksFirstThenWipesAndRestarts() throws Exception {
		host = new Host();
		host.addDraws(2, 5);
		host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		host.click("Menu_reset");
		assertTrue(host.top() instanceof MemuResetData);
		host.click("btn_no");
		assertTrue(host.top() instanceof TabActivity);
		// Saying no leaves the count of the one loaded start at 1.
		assertEquals(1, startCount());

		host.click("Menu_reset");
		host.click("btn_yes");
		assertTrue(host.ended);
		// 0 rather than the default -1: the key is still there, set back to zero.
		assertEquals(0, startCount());
		restart();
		// After the wipe the next start opens Chartold1k10.
		assertNotNull(host.waitForActivity(Chartold1k10.class, 30000));
	}

	@Test
	public void horizontalMenuChoosesTheLotteryAgain() throws Exception {
		host = new Host();
		host.addDraws(2, 5);
		host.startLoaded("1", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		host.click("btnSelectP");
		// the lottery in use changes nothing
		host.click("button_01");
		assertFalse(host.ended);
		host.click("button_02");
		assertTrue(host.ended);
		restart();
		assertNotNull(host.waitForActivity(Chartold2k10.class, 30000));
		// The restarted app shows the newly chosen lottery's name on Chartold2k10.
		assertEquals("湖南快乐十分", ((TextView) host.view("name")).getText().toString());
	}

	/** The count of loaded starts, which the data reset zeroes. */
	private int startCount() {
		return host.app.getSharedPreferences("data", Context.MODE_PRIVATE).getInt("ApplicationStartCount", -1);
	}

	/** The next process, started by the launcher intent that Common.reset sent before the kill. */
	private void restart() {
		Intent relaunch = shadowOf(host.app).getNextStartedActivity();
		assertEquals(StartActivity.class.getName(), relaunch.getComponent().getClassName());
		host = host.restart();
	}
}
