/*
 * Checks the screen listing the logged-in account's own posts. It covers the header data, paging
 * by pulling up at the end of the scroll view, deleting a post, and setting the background from a
 * gallery picture through a crop. Account 97 has eleven posts, newest first, and a page holds ten;
 * the paging test depends on that. Gallery and crop results are fed back by hand, since those
 * activities never run.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ListView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.evdatix.zhufenymlt.R;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyHuDongActivityTest {

	private MyHuDongActivity screen;

	/**
	 * Every test starts with account 97 logged in and its first page loaded.
	 */
	@Before
	public void setUp() throws Exception {
		TestSupport.device();
		TestSupport.logIn("97");
		screen = Robolectric.buildActivity(MyHuDongActivity.class).setup().get();
		TestSupport.settle();
	}

	private ListView posts() {
		// Idling the main looper lets posted layout updates run, so the child count reflects the
		// adapter after a load or a delete.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		return screen.findViewById(R.id.my_hudong_listview);
	}

	private String post(int row) {
		// The row index is a child index of the list, so it only reaches rows that have been laid
		// out.
		return ((TextView) posts().getChildAt(row).findViewById(R.id.item_personal_post_content)).getText().toString();
	}

	@Test
	public void myPostsArePagedAndOneIsDeleted() {
		assertEquals("每日一圈", ((TextView) screen.findViewById(R.id.my_hudong_name)).getText().toString());
		assertEquals("1", ((TextView) screen.findViewById(R.id.my_hudong_follow_count)).getText().toString());
		assertEquals(10, posts().getChildCount());
		assertEquals("每日一圈 第11天", post(0));
		PullToRefreshScrollView pull = screen.findViewById(R.id.my_hudong_scrollview);
		// The scroll view is scrolled to its child's height so it counts as at the end, where the
		// pull that follows (flag true) loads the next page.
		pull.getRefreshableView().scrollTo(0, pull.getRefreshableView().getChildAt(0).getHeight());
		TestSupport.pull(pull, true);
		TestSupport.settle();
		// The second page adds only the oldest post, 第1天, as row 10, making 11 rows.
		assertEquals(11, posts().getChildCount());
		assertEquals("每日一圈 第1天", post(10));
		posts().getChildAt(0).findViewById(R.id.item_post_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		TestSupport.settle();
		// Deleting the newest post leaves ten rows with 第10天 at the top, so the list was reloaded
		// and not just shortened.
		assertEquals(10, posts().getChildCount());
		assertEquals("每日一圈 第10天", post(0));
	}

	@Test
	public void aGalleryPictureCroppedBecomesTheBackground() throws Exception {
		// The background image opens a popup, and its button picks from the gallery instead of the
		// camera.
		screen.findViewById(R.id.my_hodong_bg).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.getpic_from_sd).performClick();
		IntentForResult gallery = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		// A made-up media store URI stands for the picked image; the crop request must carry that
		// same URI as its data.
		Uri picked = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
		shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(picked, crop.intent.getData());
		// The crop is asked for 270 pixels of width, so the returned bitmap is 270 by 180.
		assertEquals(270, crop.intent.getIntExtra("outputX", 0));
		Bitmap cropped = Bitmap.createBitmap(270, 180, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF3366CC);
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestSupport.settleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("背景设置成功！", ShadowToast.getTextOfLatestToast());
		// The upload finishes asynchronously, hence the wait for the toast; the server then stores
		// a path that starts with the account id.
		String stored = TestSupport.server().account("97").getString("MomentsBackground");
		assertTrue(stored.startsWith("files/bg97_"));
	}

	@Test
	public void aSecondPostDeletedAfterTheFirstIsGoneToo() throws Exception {
		// Two posts published for account 92 before its screen opens give exactly two rows to
		// delete one after the other.
		TestSupport.ask("POST", "Moments/Publish?userId=92&Content=one");
		TestSupport.ask("POST", "Moments/Publish?userId=92&Content=two");
		Thread.sleep(1100);
		TestSupport.logIn("92");
		screen = Robolectric.buildActivity(MyHuDongActivity.class).setup().get();
		TestSupport.settle();
		TestSupport.deleteOneAfterTheOther(posts().getChildAt(0), posts().getChildAt(1), R.id.item_post_delete,
				() -> posts().getChildCount());
		assertEquals(0, posts().getChildCount());
		// After both deletions the server keeps nothing published under Moments for account 92.
		assertEquals(null, TestSupport.server().published("Moments", "92"));
	}
}
