/*
 * Checks the screen listing the posts the logged-in account has collected. It covers the listed
 * rows, opening a post's detail, cancelling a collect, the empty view for an account with none,
 * and that a pull-down that fails still ends the refresh indicator. open builds a fresh screen
 * each time it is called. Calling it again after a change checks what the server kept, not just
 * what the old list shows.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MyCollectionActivityTest {

	private MyCollectionActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private void open(String userId) throws Exception {
		TestSupport.logIn(userId);
		screen = Robolectric.buildActivity(MyCollectionActivity.class).setup().get();
		TestSupport.settle();
	}

	/** The rows on screen, in order. */
	private List<View> rows() {
		// Idling the main looper lets pending layout and posted updates run, so the list children
		// match the adapter.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_collection_listview)).getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// Rows are picked by the item layout's id, so headers and footers of the
			// pull-to-refresh list are skipped.
			if (list.getChildAt(i).getId() == R.id.item_my_collection) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private String content(View row) {
		return ((TextView) row.findViewById(R.id.item_collection_content)).getText().toString();
	}

	@Test
	public void collectedPostsAreListedOpenedAndCancelled() throws Exception {
		open("94");
		List<View> rows = rows();
		assertEquals(2, rows.size());
		assertEquals("新到一批旅行收纳袋", content(rows.get(0)));
		assertEquals("大理洱海边的旅拍样片，喜欢的私聊", content(rows.get(1)));
		assertEquals("2", ((TextView) rows.get(1).findViewById(R.id.item_collection_praise)).getText().toString());
		rows.get(1).performClick();
		Intent detail = shadowOf(screen).getNextStartedActivity();
		assertEquals(InteractionDetialsActivity.class.getName(), detail.getComponent().getClassName());
		// The detail screen gets the post's id as a string extra, 951 for the second row.
		assertEquals("951", detail.getStringExtra("momentId"));
		rows.get(0).findViewById(R.id.item_collection_delete_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestSupport.settle();
		rows = rows();
		assertEquals(1, rows.size());
		assertEquals("大理洱海边的旅拍样片，喜欢的私聊", content(rows.get(0)));
		// Reopening reloads from the server, so a count of 1 shows that the cancel was stored and
		// did not only drop the row locally.
		open("94");
		assertEquals(1, rows().size());
	}

	@Test
	public void withNoCollectsTheEmptyViewShows() throws Exception {
		open("99");
		// Account 99 has no collects, so the list is hidden and the empty placeholder is shown
		// instead.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.my_collection_null).getVisibility());
		assertEquals(View.GONE, screen.findViewById(R.id.my_collection_listview).getVisibility());
	}

	@Test
	public void aSecondRowCancelledAfterTheFirstIsGoneToo() throws Exception {
		// Account 92 collects two posts through direct server requests, so its screen starts with
		// two rows to cancel one after the other.
		TestSupport.ask("POST", "Moments/Collect?UserId=92&MomentId=951");
		TestSupport.ask("POST", "Moments/Collect?UserId=92&MomentId=953");
		Thread.sleep(1100);
		open("92");
		List<View> rows = rows();
		TestSupport.deleteOneAfterTheOther(rows.get(0), rows.get(1), R.id.item_collection_delete_bt, () -> rows().size());
		assertEquals(0, rows().size());
		assertEquals(0, TestSupport.server().account("92").getJSONArray("Collects").length());
	}

	@Test
	public void aFailedPullDownStopsRefreshing() throws Exception {
		open("94");
		PullToRefreshListView view = screen.findViewById(R.id.my_collection_listview);
		TestSupport.whileServerDown(() -> {
			// The false flag is the pull-down case, where the list is reloaded from the top. With
			// the server down the load fails, and the indicator must still stop rather than spin.
			TestSupport.pull(view, false);
			TestSupport.settle();
		});
		assertFalse(view.isRefreshing());
	}
}
