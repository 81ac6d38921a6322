/*
 * Checks the list of users the logged-in account follows. It checks how each row's tap targets
 * route to the card, post and product screens, and that unfollowing removes the row both on screen
 * and on the server. rows reads the rows that are currently laid out. It has to be called again
 * after each change, because the old row views do not show the rebuilt list.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.User;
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
public class MyAttentionActivityTest {

	private MyAttentionActivity screen;

	/**
	 * Every test here starts with account 90 logged in and the list loaded; the second test
	 * replaces the screen with another account's.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("90");
		screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		TestSupport.settle();
	}

	/** The rows on screen, in order. */
	private List<View> rows() {
		// Idling the main looper lets pending layout and posted updates run, so the children
		// reflect the adapter's current data.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView list = ((PullToRefreshListView) screen.findViewById(R.id.my_attention_listview)).getRefreshableView();
		List<View> rows = new ArrayList<View>();
		for (int i = 0; i < list.getChildCount(); i++) {
			// The pull-to-refresh list also holds header and footer views; keeping only the item
			// layout's id leaves the data rows, so index 0 is the first followed user.
			if (list.getChildAt(i).getId() == R.id.my_attention_items) {
				rows.add(list.getChildAt(i));
			}
		}
		return rows;
	}

	private Intent tap(View view) {
		view.performClick();
		return shadowOf(screen).getNextStartedActivity();
	}

	@Test
	public void followedUsersOpenTheirCardPostsAndProductsAndCanBeUnfollowed() throws Exception {
		List<View> rows = rows();
		assertEquals(2, rows.size());
		assertEquals("每日一圈", ((TextView) rows.get(0).findViewById(R.id.my_attention_name)).getText().toString());
		assertEquals("晴天旅拍", ((TextView) rows.get(1).findViewById(R.id.my_attention_name)).getText().toString());
		// Tapping the whole row opens the followed user's card, keyed by id 95 for the second row.
		Intent card = tap(rows.get(1));
		assertEquals(UserCardActivity.class.getName(), card.getComponent().getClassName());
		assertEquals("95", card.getStringExtra("userCardId"));
		Intent posts = tap(rows.get(1).findViewById(R.id.my_attention_to_hudong_bt));
		assertEquals(PersonalPostActivity.class.getName(), posts.getComponent().getClassName());
		assertEquals("95", ((User) posts.getSerializableExtra("user")).getId());
		Intent products = tap(rows.get(0).findViewById(R.id.my_attention_to_product_show_bt));
		assertEquals(OthersProductShowActivity.class.getName(), products.getComponent().getClassName());
		assertEquals("每日一圈", ((User) products.getSerializableExtra("user")).getName());
		// Delete only asks first; pressing the dialog's confirm button sends the unfollow, and
		// settling lets the reload finish before rows are read again.
		rows.get(1).findViewById(R.id.my_attention_delete_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestSupport.settle();
		rows = rows();
		assertEquals(1, rows.size());
		assertEquals("每日一圈", ((TextView) rows.get(0).findViewById(R.id.my_attention_name)).getText().toString());
		// The server side must agree with the screen: one follow left for account 90.
		assertEquals(1, TestSupport.server().account("90").getJSONArray("Follows").length());
	}

	@Test
	public void aSecondUserUnfollowedAfterTheFirstIsGoneToo() throws Exception {
		// Account 92 follows two users through direct server requests before its screen is built,
		// so the screen loads both rows.
		TestSupport.ask("POST", "Moments/Follow?Follower=92&UserId=95");
		TestSupport.ask("POST", "Moments/Follow?Follower=92&UserId=97");
		Thread.sleep(1100);
		TestSupport.logIn("92");
		screen = Robolectric.buildActivity(MyAttentionActivity.class).setup().get();
		TestSupport.settle();
		List<View> rows = rows();
		// The helper gets both row views, the delete button id and a way to recount rows, so it
		// can check the count after each deletion.
		TestSupport.deleteOneAfterTheOther(rows.get(0), rows.get(1), R.id.my_attention_delete_bt, () -> rows().size());
		assertEquals(0, rows().size());
		assertEquals(0, TestSupport.server().account("92").getJSONArray("Follows").length());
	}
}
