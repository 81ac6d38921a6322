/*
 * Opens a post page with a viewer logged in and a User in the intent, showing either another
 * user's posts or the viewer's own. The first test lists the posts, follows and unfollows through
 * the confirmation dialog while reading the follower count from its label, and opens a post. The
 * second checks that on one's own page the follow button gives way to the publish area. open
 * settles after setup so the posts have loaded.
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

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PersonalPostActivityTest {

	private PersonalPostActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private void open(String viewer, User user) throws Exception {
		TestSupport.logIn(viewer);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PersonalPostActivity.class).putExtra("user", user);
		screen = Robolectric.buildActivity(PersonalPostActivity.class, intent).setup().get();
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Strips the "粉丝:" prefix and parses the rest; any other text left in the label would make
	 * parseInt throw.
	 */
	private int followers() {
		return Integer.parseInt(text(R.id.personal_follow_count).replace("粉丝:", ""));
	}

	/**
	 * Clicks follow and checks that the dialog title is the expected question. It then confirms
	 * with the first dialog button and settles, so the request and the count update complete
	 * before the caller reads them.
	 */
	private void answerFollowButton(String question) {
		screen.findViewById(R.id.personal_gz_bt).performClick();
		assertEquals(question, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_title)).getText().toString());
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestSupport.settle();
	}

	@Test
	public void anotherUsersPostsAreListedAndTheUserFollowedAndUnfollowed() throws Exception {
		open("98", new User("95", "晴天旅拍", ""));
		assertEquals("晴天旅拍的帖子", text(R.id.include_title));
		// Advances the main looper by 100 ms so the list lays out its rows; getChildCount counts
		// only laid-out children.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		ListView posts = screen.findViewById(R.id.personal_post_listview);
		assertEquals(3, posts.getChildCount());
		assertEquals("新到一批旅行收纳袋", ((TextView) posts.getChildAt(0).findViewById(R.id.item_personal_post_content)).getText());
		// The delete control stays hidden on another user's posts.
		assertEquals(View.GONE, posts.getChildAt(0).findViewById(R.id.item_post_delete).getVisibility());
		int before = followers();
		answerFollowButton("确定进行关注吗？");
		assertEquals("关注成功", ShadowToast.getTextOfLatestToast());
		// Following adds one to the shown count and unfollowing takes it back. The test reads the
		// starting count first rather than assuming a value.
		assertEquals(before + 1, followers());
		answerFollowButton("确定要取消关注吗？");
		assertEquals("取消关注成功", ShadowToast.getTextOfLatestToast());
		assertEquals(before, followers());
		posts.getChildAt(1).performClick();
		// Clicking row 1 starts an activity carrying that post's id, "952", under "momentId".
		assertEquals("952", shadowOf(screen).getNextStartedActivity().getStringExtra("momentId"));
	}

	@Test
	public void onMyOwnPageIPublishInsteadOfFollowing() throws Exception {
		// Viewer and shown user are both "91", which makes this the viewer's own page.
		open("91", new User("91", "旅行阿杰", ""));
		assertEquals(View.GONE, screen.findViewById(R.id.personal_gz_bt).getVisibility());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.personal_post_issue_ly).getVisibility());
	}
}
