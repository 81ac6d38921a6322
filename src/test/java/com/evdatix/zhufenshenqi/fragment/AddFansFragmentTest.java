/*
 * Runs the home screen with its add-fans page for a logged-in account and checks check-in, the
 * screen each entry opens, the page after its view is torn down and rebuilt, and a check-in
 * answered after the screen is destroyed. next() pops the next started intent and returns its
 * class name, or null when nothing was started, so each tap is checked against the intent it just
 * caused. The rebuild test compares banner, article, dot and timer-thread counts taken before and
 * after detaching and re-attaching the page's fragment.
 */
package com.evdatix.zhufenshenqi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.activity.CheckInDialogActivity;
import com.evdatix.zhufenshenqi.activity.HelpActivity;
import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.NewMsgActivity;
import com.evdatix.zhufenshenqi.activity.NewsDetialsActivity;
import com.evdatix.zhufenshenqi.activity.OtherPriseAppActivity;
import com.evdatix.zhufenshenqi.activity.SearchActivity;
import com.evdatix.zhufenshenqi.activity.SpreadActivity;
import com.evdatix.zhufenymlt.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class AddFansFragmentTest {

	private MainActivity2 home;

	private String next() {
		Intent intent = shadowOf(home).getNextStartedActivity();
		// Returns null when the last tap started no screen.
		return intent == null ? null : intent.getComponent().getClassName();
	}

	@Test
	public void homeChecksInAndOpensItsEntries() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1301");
		home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestSupport.settle();
		home.findViewById(R.id.sign_in).performClick();
		TestSupport.settle();
		// Check-in opens a reward screen with the points earned as "CheckInPoints".
		Intent reward = shadowOf(home).getNextStartedActivity();
		assertEquals(CheckInDialogActivity.class.getName(), reward.getComponent().getClassName());
		assertEquals("5", reward.getStringExtra("CheckInPoints"));
		// The page shows the balance after the check-in.
		assertEquals("105", ((TextView) home.findViewById(R.id.add_fans_points)).getText().toString());

		home.findViewById(R.id.spread_forwarding_bt).performClick();
		assertEquals(SpreadActivity.class.getName(), next());
		home.findViewById(R.id.main_searchbar_bt).performClick();
		assertEquals(SearchActivity.class.getName(), next());
		home.findViewById(R.id.add_fans_lookmore).performClick();
		assertEquals(NewMsgActivity.class.getName(), next());
		ListView news = home.findViewById(R.id.add_fans_news_listview);
		// Row 1 must already be laid out for getChildAt to return it.
		news.performItemClick(news.getChildAt(1), 1, 1);
		assertEquals(NewsDetialsActivity.class.getName(), next());
		ViewPager banner = home.findViewById(R.id.switch_viewPager);
		// The first banner page opens the help screen.
		banner.getChildAt(0).performClick();
		assertEquals(HelpActivity.class.getName(), next());

		GridView apps = home.findViewById(R.id.add_fans_gridview);
		apps.performItemClick(apps.getChildAt(0), 0, 0);
		Intent app = shadowOf(home).getNextStartedActivity();
		assertEquals(OtherPriseAppActivity.class.getName(), app.getComponent().getClassName());
		assertEquals("名片夹", app.getStringExtra("Title"));
		apps.performItemClick(apps.getChildAt(2), 2, 2);
		// The third app cell starts nothing.
		assertNull(next());
	}

	/**
	 * Counts live threads named "Timer-…", the default names of java.util.Timer threads.
	 */
	private static int timers() {
		int count = 0;
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().startsWith("Timer-") && thread.isAlive()) {
				count++;
			}
		}
		return count;
	}

	@Test
	public void aRecreatedHomeViewShowsEachBannerAndArticleOnceAndMovesOnOneTimer() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1306");
		home = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestSupport.settle();
		int banners = ((ViewPager) home.findViewById(R.id.switch_viewPager)).getAdapter().getCount();
		int articles = ((ListView) home.findViewById(R.id.add_fans_news_listview)).getAdapter().getCount();
		// Baseline taken before the page's view is rebuilt.
		int timers = timers();
		android.support.v4.app.Fragment page = home.getSupportFragmentManager().findFragmentById(R.id.main_frame);
		// Detach then attach destroys and recreates the fragment's view while keeping the
		// fragment; executePendingTransactions runs each commit at once, so the attach follows a
		// finished detach.
		home.getSupportFragmentManager().beginTransaction().detach(page).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		home.getSupportFragmentManager().beginTransaction().attach(page).commit();
		home.getSupportFragmentManager().executePendingTransactions();
		// Waits until the rebuilt pager has its adapter before counting.
		TestSupport.settleUntil(() -> ((ViewPager) home.findViewById(R.id.switch_viewPager)).getAdapter() != null);
		assertEquals(banners, ((ViewPager) home.findViewById(R.id.switch_viewPager)).getAdapter().getCount());
		// One dot per banner.
		assertEquals(banners, ((android.view.ViewGroup) home.findViewById(R.id.dot_layout)).getChildCount());
		assertEquals(articles, ((ListView) home.findViewById(R.id.add_fans_news_listview)).getAdapter().getCount());
		// Waits until the live timer count is back to the baseline, which requires the rebuilt
		// view not to leave an extra timer running.
		TestSupport.settleUntil(() -> timers() == timers);
		assertEquals(timers, timers());
	}

	@Test
	public void aCheckInAnsweredAfterLeavingHomeIsKeptByTheServerAndShowsNothing() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1306");
		org.robolectric.android.controller.ActivityController<MainActivity2> controller = Robolectric
				.buildActivity(MainActivity2.class).setup();
		home = controller.get();
		TestSupport.settle();
		// Server balance before check-in.
		int points = TestSupport.server().account("1306").getInt("AddFans");
		home.findViewById(R.id.sign_in).performClick();
		// The screen is torn down right after the tap and before settle, so the reply arrives
		// after destroy.
		controller.pause().stop().destroy();
		TestSupport.settle();
		assertTrue(TestSupport.server().account("1306").getInt("AddFans") > points);
		// The late reply starts no reward screen.
		assertNull(next());
	}
}
