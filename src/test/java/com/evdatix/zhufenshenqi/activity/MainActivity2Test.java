/*
 * Tests for the home screen, MainActivity2. They cover signing in again from a saved phone and
 * password, the version check against the server's current and lowest versions, the bottom tabs
 * and leaving with back twice, and a recreate that must not add pages twice. version rewrites the
 * installed version name so each open checks a chosen version.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.fragment.ProductShowFragment;
import com.evdatix.zhufenshenqi.view.MyDialog;
import com.evdatix.zhufenshenqi.view.MyVersonDialog;
import com.evdatix.zhufenymlt.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivity2Test {

	@Before
	public void setUp() {
		TestSupport.device();
	}

	/**
	 * Settles after setup so the screen's requests have finished before any check.
	 */
	private MainActivity2 open() {
		MainActivity2 main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestSupport.settle();
		return main;
	}

	private void version(String name) throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Writes the version name into Robolectric's package info for this app, so the next start
		// of the home screen reads it.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = name;
	}

	@Test
	public void startSignsInAgainAndFillsTheHomeScreen() {
		// What logging out of a session leaves: the phone and password, not the login.
		RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).edit().putString("Phone", "13800138001")
				.putString("UserPass", "123456").commit();
		// The first open signs in again with the saved phone and password and sets LoginState.
		open();
		// Opened again in the same process, as after leaving with back twice.
		MainActivity2 main = open();
		assertEquals("true", RuntimeEnvironment.getApplication().getSharedPreferences("User", 0).getString("LoginState", ""));
		assertEquals(2, ((ViewPager) main.findViewById(R.id.switch_viewPager)).getAdapter().getCount());
		assertEquals(10, ((ListView) main.findViewById(R.id.add_fans_news_listview)).getAdapter().getCount());
		assertEquals(3, ((GridView) main.findViewById(R.id.add_fans_gridview)).getAdapter().getCount());
		assertEquals(main.getResources().getColor(R.color.red), ((TextView) main.findViewById(R.id.first_page)).getCurrentTextColor());
		// banList and keyList are static, so their sizes are read after the second open, with the
		// first open's entries still in the same lists.
		assertEquals(2, MainActivity2.banList.size());
		assertEquals(9, MainActivity2.keyList.size());
		// Passes when no dialog was shown, or when one was shown but is closed, so the current
		// version gets no update prompt.
		assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anOlderVersionIsOfferedTheUpdateOneBelowTheLowestMustUpdate() throws Exception {
		version("2.0.5");
		open();
		Dialog offer = ShadowDialog.getLatestDialog();
		// 2.0.5 is older than the server's version but not below its lowest, so an optional offer
		// appears and its second button only closes it.
		assertTrue(offer instanceof MyVersonDialog && offer.isShowing());
		offer.findViewById(R.id.version_button2).performClick();
		assertFalse(offer.isShowing());
		version("1.9.0");
		MainActivity2 main = open();
		Dialog must = ShadowDialog.getLatestDialog();
		// 1.9.0 is below the lowest version, so the forced dialog appears and its second button
		// closes the home screen.
		assertTrue(must instanceof MyDialog && must.isShowing());
		must.findViewById(R.id.dialog_button2).performClick();
		assertTrue(main.isFinishing());
		version("2.1.0");
	}

	@Test
	public void eachTabOpensItsScreenAndBackTwiceLeaves() throws Exception {
		MainActivity2 main = open();
		main.findViewById(R.id.bottom_hudong_bt).performClick();
		// Without a login, the posts tab starts the login screen instead of showing the posts.
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		TestSupport.logIn("1");
		main.findViewById(R.id.bottom_hudong_bt).performClick();
		TestSupport.settle();
		// After logging in, the same tab shows the post list inside the home screen rather than
		// starting another screen.
		assertTrue(main.findViewById(R.id.circleLv).isShown());
		main.findViewById(R.id.bottom_product_show_bt).performClick();
		// The product and mine tabs each start their own screen.
		assertEquals(ProductShowFragment.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bottom_mine_bt).performClick();
		assertEquals(MineActivity2.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		main.findViewById(R.id.bottom_fabu_bt).performClick();
		TestSupport.settle();
		// The publish tab swaps the posts page for the publishing page in the same frame.
		assertTrue(main.findViewById(R.id.issue_hudong).isShown());
		assertFalse(main.findViewById(R.id.circleLv).isShown());
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertFalse(main.isFinishing());
		// The first back press only keeps the screen open; the second, straight after, finishes
		// it.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void aRecreatedHomeKeepsEachOfItsPagesOnce() throws Exception {
		TestSupport.logIn("1");
		ActivityController<MainActivity2> main = Robolectric.buildActivity(MainActivity2.class).setup();
		TestSupport.settle();
		main.get().findViewById(R.id.bottom_fabu_bt).performClick();
		TestSupport.settle();
		main.recreate();
		TestSupport.settle();
		// After the recreate the frame holds 2 children, the posts page and the publishing page,
		// so neither was added twice.
		assertEquals(2, ((ViewGroup) main.get().findViewById(R.id.main_frame)).getChildCount());
	}
}
