/*
 * Tests the carousel menu through Host. Each test starts the app with ten draws and presses MENU
 * to reach TabActivity. It then either turns the ring one step right and opens the page in front,
 * or opens the settings screen and picks a new default page in DataTabActivity. The checks read
 * the page title, the child scales, the stored config value and the settings label.
 */
package com.gardaza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gardaza.k10.DataTabActivity;
import com.gardaza.k10.MenuSettingsActivity;
import com.gardaza.others.AndroidTools;
import com.gardaza.tabhost.Chartold3k10;
import com.gardaza.tabhost.TabActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CarouselTest {
	private Host host;

	@Before
	public void setUp() throws Exception {
		host = new Host();
		host.addDraws(1, 10);
		host.startLoaded("2", 301);
		host.key(KeyEvent.KEYCODE_MENU);
		assertNotNull(host.waitForActivity(TabActivity.class, 5000));
	}

	@After
	public void tearDown() {
		host.close();
	}

	@Test
	public void tabTurnsToTheNextPageAndOpensIt() {
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		// One right press moves the title to the second of five pages.
		assertEquals("数字版开奖分布 (2/5)", ((TextView) host.view("tv_moren")).getText().toString());
		ViewGroup ring = (ViewGroup) host.view("loopView");
		// The ring scales children by depth, so the child with the largest scaleX is the front
		// one; after one right press it has to be child 1.
		int front = 0;
		for (int i = 1; i < ring.getChildCount(); i++) {
			if (ring.getChildAt(i).getScaleX() > ring.getChildAt(front).getScaleX()) {
				front = i;
			}
		}
		assertEquals(1, front);
		// CENTER opens the page in front, which for child 1 is Chartold3k10.
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		assertNotNull(host.waitForActivity(Chartold3k10.class, 5000));
	}

	@Test
	public void dataTabStoresTheDefaultPage() {
		host.click("Menu_global");
		assertNotNull(host.waitForActivity(MenuSettingsActivity.class, 5000));
		host.click("set_default_page");
		assertNotNull(host.waitForActivity(DataTabActivity.class, 5000));
		host.key(KeyEvent.KEYCODE_DPAD_RIGHT);
		host.key(KeyEvent.KEYCODE_DPAD_CENTER);
		// After one right press and CENTER, the chosen index 1 is stored as a string under
		// config/homes.
		assertEquals("1", AndroidTools.getSharedPreferences(host.app, "config", "homes"));
		assertNotNull(host.waitForActivity(MenuSettingsActivity.class, 5000));
		// The label is rebuilt when the settings screen resumes, so it already names the new
		// default page.
		assertEquals("默认页面：数字版开奖分布", ((TextView) host.view("set_default_page")).getText().toString());
	}
}
