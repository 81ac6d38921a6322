/*
 * Robolectric tests for the post detail screen, opened for one post through the "momentId" extra
 * while user 96 is logged in. The helpers wrap the taps a user makes: the popup on the post's
 * button for liking and commenting, the comment box and send button, and the dialog a comment row
 * opens. Each test opens a post, acts through these helpers, and checks the toasts, counts and
 * rows the screen shows afterwards. Reopening the same post shows that likes, comments and
 * deletions reached the server.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.view.HorizontalListView;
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
public class InteractionDetialsActivityTest {

	/**
	 * Replaced on each open, so views looked up before a reopen belong to the earlier screen and
	 * must be fetched again.
	 */
	private InteractionDetialsActivity screen;

	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("96");
	}

	private void open(String momentId) {
		// The activity is built from this intent, so the post id reaches it the way another screen
		// would send it; setup runs it through create, start and resume before settle.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), InteractionDetialsActivity.class)
				.putExtra("momentId", momentId);
		screen = Robolectric.buildActivity(InteractionDetialsActivity.class, intent).setup().get();
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/** Taps the post's like/comment button, then the popup's item. */
	private void popup(int item) {
		screen.findViewById(R.id.single_post_pinglun).performClick();
		// getLatestPopupWindow returns the popup shown last, so the tap on the post's button just
		// above must come first or a stale popup would be used.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
		TestSupport.settle();
	}

	/**
	 * Opens the popup only to read the like item's label and taps nothing; the label reads "赞"
	 * while the user has not liked the post and "取消" once they have.
	 */
	private String likeTitle() {
		screen.findViewById(R.id.single_post_pinglun).performClick();
		View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		return ((TextView) popup.findViewById(R.id.popup_zan_bt2)).getText().toString();
	}

	private void send(String comment) {
		((EditText) screen.findViewById(R.id.post_detailes_circleEt)).setText(comment);
		screen.findViewById(R.id.post_detailes_sendTv).performClick();
		TestSupport.settle();
	}

	private ListView comments() {
		// Idles the main looper for 100 ms first so rows posted by the adapter are laid out;
		// getChildAt only sees laid-out rows, so without this the row counts could lag.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen.findViewById(R.id.single_post_discuss_lv);
	}

	private String commenter(int row) {
		return ((TextView) comments().getChildAt(row).findViewById(R.id.item_discuss_user_name)).getText().toString();
	}

	private void tapComment(int row, int action) {
		ListView list = comments();
		// The row's view is passed as the clicked view, and its index as both position and id; the
		// dialog it opens is then read back as the latest dialog.
		list.performItemClick(list.getChildAt(row), row, row);
		ShadowDialog.getLatestDialog().findViewById(action).performClick();
		TestSupport.settle();
	}

	@Test
	public void aPostIsShownLikedAndUnlikedAndItsPicturesAndAuthorOpen() throws Exception {
		open("951");
		assertEquals("晴天旅拍", text(R.id.single_post_title));
		assertEquals("大理洱海边的旅拍样片，喜欢的私聊", text(R.id.single_post_miaoshu));
		// Post 951 starts with two likes, and the row of liker avatars has one child per like, so
		// the count text and the child count move together.
		assertEquals("2", text(R.id.interaction_detial_thumbUp_count));
		HorizontalListView likers = screen.findViewById(R.id.single_post_thumbUp_hlv);
		assertEquals(2, likers.getChildCount());
		assertEquals("赞", likeTitle());
		// The same popup item both likes and unlikes: 2 likes rise to 3 with "点赞成功", then fall
		// back to 2 with "已取消点赞".
		popup(R.id.popup_zan_bt2);
		assertEquals("点赞成功", ShadowToast.getTextOfLatestToast());
		assertEquals("3", text(R.id.interaction_detial_thumbUp_count));
		assertEquals(3, likers.getChildCount());
		assertEquals("取消", likeTitle());
		popup(R.id.popup_zan_bt2);
		assertEquals("已取消点赞", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(R.id.interaction_detial_thumbUp_count));
		assertEquals(2, likers.getChildCount());

		GridView pictures = screen.findViewById(R.id.single_post_img_gv);
		// Tapping picture 1 of 2 starts the pager with both URLs and index 1, so the viewer begins
		// at the tapped picture.
		pictures.performItemClick(null, 1, 1);
		Intent viewer = shadowOf(screen).getNextStartedActivity();
		assertEquals(ImagePagerActivity.class.getName(), viewer.getComponent().getClassName());
		assertEquals(2, viewer.getStringArrayExtra("image_urls").length);
		assertEquals(1, viewer.getIntExtra("image_index", -1));
		screen.findViewById(R.id.single_post_header_img).performClick();
		// The header avatar opens the author's card; "95" is the author id of post 951, not the
		// logged-in user 96.
		assertEquals("95", shadowOf(screen).getNextStartedActivity().getStringExtra("userCardId"));
		popup(R.id.popup_zan_bt2);
		// This reopen loads post 951 afresh, so the count of 3 and the "取消" label come from the
		// server, not from the old screen.
		open("951");
		assertEquals("3", text(R.id.interaction_detial_thumbUp_count));
		assertEquals("取消", likeTitle());
		// The last tap takes the like back off, so the post ends with two likes again.
		popup(R.id.popup_zan_bt2);
	}

	@Test
	public void commentsAndRepliesAreAddedCopiedAndDeleted() throws Exception {
		open("952");
		// Post 952 starts with no comments, so the comment area is hidden until one is added.
		assertEquals(View.GONE, screen.findViewById(R.id.single_post_discuss_layout).getVisibility());
		popup(R.id.popup_pl_bt2);
		assertEquals(View.VISIBLE, screen.findViewById(R.id.post_detailes_editTextBodyLl).getVisibility());
		send("一起去");
		assertEquals("发布评论成功", ShadowToast.getTextOfLatestToast());
		popup(R.id.popup_pl_bt2);
		send("几号出发？");
		assertEquals(2, comments().getChildCount());
		// The comment box is opened from the popup, not from a row, so the comment answers the
		// post's author; it shows as "爱点赞 回复 晴天旅拍", with 爱点赞 as user 96's name.
		assertEquals("爱点赞 回复 晴天旅拍", commenter(1));

		open("951");
		assertEquals("每日一圈 回复 晴天旅拍", commenter(0));
		tapComment(0, R.id.circle_dialog_replay);
		// An empty comment is refused with a toast and sends nothing, which is why the list still
		// grows to only 3 after the next send.
		send("");
		assertEquals("发布内容不能为空！", ShadowToast.getTextOfLatestToast());
		send("我也想拍");
		assertEquals(3, comments().getChildCount());
		// Replying from row 0's dialog addresses the reply to that row's author, so the new row 2
		// reads "回复 每日一圈".
		assertEquals("爱点赞 回复 每日一圈", commenter(2));
		tapComment(2, R.id.circle_dialog_copy);
		ClipboardManager clipboard = (ClipboardManager) screen.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy action puts the comment's text alone on the clipboard, without the "name 回复
		// name" heading.
		assertEquals("我也想拍", clipboard.getText().toString());
		tapComment(2, R.id.circle_dialog_delete);
		assertEquals(2, comments().getChildCount());
		open("951");
		// Still 2 after a reopen, so the delete removed the comment on the server and not only
		// from the list.
		assertEquals(2, comments().getChildCount());
		open("952");
		assertEquals(2, comments().getChildCount());
		assertTrue(commenter(0).startsWith("爱点赞"));
	}

	@Test
	public void aPostThatFailedToLoadLeavesItsAvatarAndSendHarmless() throws Exception {
		// The screen is opened while the server is down, so the post never loads; the test passes
		// if the avatar starts nothing and the send tap throws nothing.
		TestSupport.whileServerDown(() -> open("952"));
		screen.findViewById(R.id.single_post_header_img).performClick();
		assertNull(shadowOf(screen).getNextStartedActivity());
		popup(R.id.popup_pl_bt2);
		send("一起去");
	}
}
