/*
 * Robolectric tests of the feed tab of MainActivity2. Each test signs in as a user, opens the tab,
 * then drives rows of circleLv by clicks. It checks both the CircleItem data in the list's adapter
 * and the activities that get started. The helpers share the main and list fields that openFeed
 * sets, so openFeed must run first in each test. post, position and row find a post by id, and
 * action opens a row's popup and taps one button on it. The ids and names asserted are those the
 * tests expect in the data the app loads.
 */
package com.evdatix.zhufenshenqi.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.activity.ImagePagerActivity;
import com.evdatix.zhufenshenqi.activity.InformActivity;
import com.evdatix.zhufenshenqi.activity.InteractionDetialsActivity;
import com.evdatix.zhufenshenqi.activity.MainActivity2;
import com.evdatix.zhufenshenqi.activity.MyApplication;
import com.evdatix.zhufenshenqi.activity.PersonalPostActivity;
import com.evdatix.zhufenshenqi.adapter.CircleAdapter;
import com.evdatix.zhufenshenqi.bean.CircleItem;
import com.evdatix.zhufenshenqi.bean.CommentItem;
import com.evdatix.zhufenshenqi.bean.FavortItem;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenymlt.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class InteractionFragment2Test {

	/**
	 * Set by openFeed and read by every helper below; until openFeed runs they are null.
	 */
	private MainActivity2 main;
	private ListView list;

	/** Signs the user in and opens the feed tab, as the app's user would. */
	private void openFeed(String userId) throws Exception {
		TestSupport.device();
		TestSupport.logIn(userId);
		main = Robolectric.buildActivity(MainActivity2.class).setup().get();
		TestSupport.settle();
		// Switching to the feed tab starts its delayed first load, so the 2.5 s wait comes before
		// circleLv is looked up.
		main.findViewById(R.id.bottom_hudong_bt).performClick();
		wait(2500);
		list = main.findViewById(R.id.circleLv);
	}

	/** Lets the app's delayed work (the feed's 2 s refresh) run, then the requests it made. */
	private void wait(int millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		TestSupport.settle();
	}

	/** Pulls the feed down. */
	private void refresh() {
		((InteractionFragment2) main.getSupportFragmentManager().getFragments().get(1)).onRefresh();
		// The fragment at index 1 of the manager is cast to InteractionFragment2, so this depends
		// on MainActivity2's fragment order. The same 2.5 s wait lets the refresh it schedules
		// run.
		wait(2500);
	}

	private CircleItem post(String id) {
		// circleLv has header views, so its adapter is a HeaderViewListAdapter and the posts live
		// in the CircleAdapter it wraps. The loop returns null when no post has the id, which the
		// delete check relies on.
		for (CircleItem item : ((CircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).getDatas()) {
			if (item.getId().equals(id)) {
				return item;
			}
		}
		return null;
	}

	private int position(String id) {
		CircleAdapter adapter = (CircleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// The ListView position is the adapter index plus the header count. For example, with one
		// header the post at index 2 sits at position 3.
		return adapter.getDatas().indexOf(post(id)) + list.getHeaderViewsCount();
	}

	/** The post's row, scrolled into view. */
	private View row(String id) {
		list.setSelection(position(id));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// A ListView only has children for visible rows, so the child index is the position minus
		// the first visible one. The 50 ms idle lets setSelection lay the list out first.
		return list.getChildAt(position(id) - list.getFirstVisiblePosition());
	}

	/** Opens the post's action bar and taps like, comment or collect. */
	private void action(String id, int button) {
		row(id).findViewById(R.id.snsBtn).performClick();
		// The action bar is a PopupWindow, and the application's shadow gives the latest one
		// shown, so this must follow the snsBtn click.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(button).performClick();
		TestSupport.settle();
	}

	private List<String> likers(String id) {
		List<String> names = new ArrayList<String>();
		for (FavortItem like : post(id).getFavorters()) {
			names.add(like.getUser().getName());
		}
		return names;
	}

	private void send(String text) {
		((EditText) main.findViewById(R.id.circleEt)).setText(text);
		main.findViewById(R.id.sendTv).performClick();
		TestSupport.settle();
	}

	private String started() {
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void likesCommentsAndRepliesOnTwoPosts() throws Exception {
		openFeed("1302");
		action("1302", R.id.popup_zan_bt);
		// User 1302 is named 发布达人 and is added after the existing liker 路人甲.
		assertEquals("[路人甲, 发布达人]", likers("1302").toString());
		refresh();
		// After the refresh a second like by the same user removes it, so the like button toggles.
		action("1302", R.id.popup_zan_bt);
		assertEquals("[路人甲]", likers("1302").toString());
		action("1303", R.id.popup_zan_bt);
		assertEquals("[发布达人]", likers("1303").toString());

		action("1302", R.id.popup_pl_bt);
		View box = main.findViewById(R.id.editTextBodyLl);
		assertTrue(box.isShown());
		// The keyboard opens: the post moves up to just above the comment box.
		MyApplication.mKeyBoardH = -1;
		list.getViewTreeObserver().dispatchOnGlobalLayout();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		int[] rowAt = new int[2];
		int[] boxAt = new int[2];
		View commented = list.getChildAt(position("1302") - list.getFirstVisiblePosition());
		commented.getLocationInWindow(rowAt);
		box.getLocationInWindow(boxAt);
		// The row's top plus its height, i.e. its bottom edge, must equal the box's top in window
		// coordinates.
		assertEquals(boxAt[1], rowAt[1] + commented.getHeight());
		send("  ");
		// Text of two spaces is refused with this toast and adds nothing, which is why the next
		// send lands at index 1.
		assertEquals("评论内容不能为空！", ShadowToast.getTextOfLatestToast());
		send("在哪里买？");
		List<CommentItem> comments = post("1302").getComments();
		// The post already holds one comment (by 路人甲, as the reply hint below shows), so the new
		// one is second.
		assertEquals("在哪里买？", comments.get(1).getContent());
		assertEquals("发布达人", comments.get(1).getUser().getName());
		assertFalse(box.isShown());

		// Tapping the existing comment turns the next send into a reply to its author.
		row("1302").findViewById(R.id.social_item_layout).performClick();
		assertEquals("回复路人甲：", ((EditText) main.findViewById(R.id.circleEt)).getHint().toString());
		send("谢谢捧场");
		// This is the list read before the reply, so the reply is added to that same list in
		// place.
		assertEquals("谢谢捧场", comments.get(2).getContent());
		assertEquals("路人甲", comments.get(2).getToReplyUser().getName());
		assertEquals(0, post("1303").getComments().size());

		// What the server kept, after pulling the feed down.
		refresh();
		// After the pull-down the server's copy holds one like and all three comments, the reply
		// included.
		assertEquals("[路人甲]", likers("1302").toString());
		assertEquals(3, post("1302").getComments().size());
		assertEquals("路人甲", post("1302").getComments().get(2).getToReplyUser().getName());
	}

	@Test
	public void collectFollowReportOpenAndDeleteOwnPost() throws Exception {
		// Signed in as 1303, who owns post 1301: collecting 1301 is refused below, and deleting it
		// is allowed.
		openFeed("1303");
		action("1302", R.id.popup_collect_bt);
		assertTrue(post("1302").isStore());
		assertTrue(row("1302").findViewById(R.id.circle_shoucang_bt).isShown());
		action("1302", R.id.popup_collect_bt);
		assertFalse(post("1302").isStore());
		action("1301", R.id.popup_collect_bt);
		assertEquals("要收藏自己吗？", ShadowToast.getTextOfLatestToast());

		int followers = post("1302").getFollowerNum();
		row("1302").findViewById(R.id.circle_guanzhu).performClick();
		TestSupport.settle();
		// The test expects both posts to flip together, so 1302 and 1303 share an author. The
		// count read from 1302 before the tap rises by one on 1303.
		assertTrue(post("1302").isCare() && post("1303").isCare());
		assertEquals(followers + 1, post("1303").getFollowerNum());
		row("1302").findViewById(R.id.circle_guanzhu).performClick();
		TestSupport.settle();
		// A second tap on the follow button unfollows.
		assertFalse(post("1303").isCare());

		row("1302").findViewById(R.id.circle_jubao_bt).performClick();
		Intent report = shadowOf(main).getNextStartedActivity();
		assertEquals(InformActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("1302", report.getStringExtra("objectId"));
		row("1302").findViewById(R.id.headIv).performClick();
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(PersonalPostActivity.class.getName(), page.getComponent().getClassName());
		assertEquals("1305", ((User) page.getSerializableExtra("user")).getId());
		GridView pictures = row("1302").findViewById(R.id.multiImagView);
		// Clicks the second picture (index 1). getIntExtra's default of 0 makes the check below
		// tell it apart from the first.
		pictures.performItemClick(pictures.getChildAt(1), 1, 1);
		Intent pager = shadowOf(main).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), pager.getComponent().getClassName());
		assertEquals(1, pager.getIntExtra("image_index", 0));
		// Tapping the row itself opens the post, passing its id as momentId.
		row("1302").performClick();
		assertEquals("1302", shadowOf(main).getNextStartedActivity().getStringExtra("momentId"));

		// The delete button is hidden on others' posts and shown on the user's own.
		assertFalse(row("1302").findViewById(R.id.deleteBtn).isShown());
		row("1301").findViewById(R.id.deleteBtn).performClick();
		// The first dialog button confirms the delete. Afterwards post returns null because the
		// post is gone from the adapter.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestSupport.settle();
		assertEquals(null, post("1301"));
	}

	@Test
	public void leavingTheFeedBeforeItsRefreshIsNoCrash() throws Exception {
		TestSupport.device();
		TestSupport.logIn("1302");
		ActivityController<MainActivity2> controller = Robolectric.buildActivity(MainActivity2.class).setup();
		TestSupport.settle();
		controller.get().findViewById(R.id.bottom_hudong_bt).performClick();
		controller.pause().stop().destroy();
		wait(2500);
	}
}
