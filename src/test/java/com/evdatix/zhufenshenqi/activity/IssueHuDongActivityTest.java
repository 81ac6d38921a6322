/*
 * Tests for publishing a post ("互动") with pictures through IssueHuDongActivity. The Pictures
 * helper picks gallery pictures by folder and index, takes camera shots of one colour and serves
 * pictures back. The picture grid shows the chosen pictures plus a trailing add cell, so its count
 * is always one above the number of pictures. Each test logs in as an account the server sets up
 * for its case, then checks the toast, whether the screen finished, and what the server stored.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;

import com.evdatix.zhufenshenqi.Pictures;
import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueHuDongActivityTest {

	/**
	 * Kept so a test can recreate the screen; after a recreate, controller.get() returns the new
	 * activity and screen and grid still point at the old one.
	 */
	private ActivityController<IssueHuDongActivity> controller;
	private IssueHuDongActivity screen;
	private GridView grid;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private void open(String userId) throws Exception {
		// Logged in before the screen is built, so the screen starts as this user.
		TestSupport.logIn(userId);
		controller = Robolectric.buildActivity(IssueHuDongActivity.class).setup();
		screen = controller.get();
		grid = screen.findViewById(R.id.allPic);
	}

	private void publish(String text) {
		((EditText) screen.findViewById(R.id.issue_hudong_content)).setText(text);
		screen.findViewById(R.id.issue_hudong_bt).performClick();
		TestSupport.settle();
	}

	@Test
	public void aPostWithTwoPicturesIsPublished() throws Exception {
		open("71");
		Pictures.pick(screen, grid, "Camera", 0, 2);
		// Pictures 0 and 2 of the Camera folder plus the add cell make 3.
		assertEquals(3, grid.getAdapter().getCount());
		publish("新款连衣裙到货");
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		// Reads back the post the server stored for user 71, so the check covers what was sent and
		// not only what the screen showed.
		JSONObject post = TestSupport.server().published("Moments", "71");
		assertEquals("新款连衣裙到货", post.getString("Content"));
		JSONArray photos = post.getJSONArray("PhotoList");
		assertEquals(2, photos.length());
		// The two served pictures differ in height, so 480 then 360 shows the photo list keeps the
		// order they were picked in.
		assertEquals(480, Pictures.served(photos.getString(0)).getHeight());
		assertEquals(360, Pictures.served(photos.getString(1)).getHeight());
	}

	@Test
	public void aPictureRemovedInThePreviewIsNotPublished() throws Exception {
		open("75");
		Pictures.pick(screen, grid, "Camera", 1, 2);
		// Tapping picture cell 0 opens the preview pager for a result; ticking its check box and
		// finishing sends the change back through receiveResult.
		grid.performItemClick(null, 0, 0);
		IntentForResult preview = shadowOf(screen).getNextStartedActivityForResult();
		ViewPagerDeleteActivity pager = Robolectric.buildActivity(ViewPagerDeleteActivity.class, preview.intent).setup().get();
		((CheckBox) pager.findViewById(R.id.btnCheck)).performClick();
		pager.findViewById(R.id.btnFinish).performClick();
		shadowOf(screen).receiveResult(preview.intent, shadowOf(pager).getResultCode(), shadowOf(pager).getResultIntent());
		// One picture is left after the preview, plus the add cell, giving 2.
		assertEquals(2, grid.getAdapter().getCount());
		publish("只留蓝色这张");
		JSONArray photos = TestSupport.server().published("Moments", "75").getJSONArray("PhotoList");
		assertEquals(1, photos.length());
		Bitmap blue = Pictures.served(photos.getString(0));
		// The remaining picture's centre is the blue of the one that was kept, so the right
		// picture was dropped, not just one of them.
		assertEquals(0xFF3F8FD2, blue.getPixel(blue.getWidth() / 2, blue.getHeight() / 2));
	}

	@Test
	public void theDailyLimitStopsPostingForTheDay() throws Exception {
		open("73");
		// Account 73 has used up its daily posts, so the server refuses this post.
		Pictures.pick(screen, grid, "Camera", 0);
		publish("今天第四条");
		assertEquals("您今日发布互动的次数已用完，请明日再发！", ShadowToast.getTextOfLatestToast());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		// A server refusal stores today's date as yyyy-MM-dd under "limitTime2" in the "LimitInfo"
		// preferences.
		assertEquals(today, screen.getSharedPreferences("LimitInfo", Context.MODE_PRIVATE).getString("limitTime2", ""));
		// Moves the wall clock and the main looper's clock each by 800 ms, past the 700 ms gap
		// described below, so the second tap counts as a new one.
		Thread.sleep(800);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800)); // taps closer than 700 ms count as one
		publish("今天第四条");
		// The second attempt, made after the date was stored, gets a different message and the
		// screen stays open.
		assertEquals("您今日可用限额已用完，请明日再发！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	/** A picture that can't be read adds nothing; a shot whose screen was rebuilt meanwhile is added. */
	@Test
	public void unusablePicturesLeaveTheAddCellLast() throws Exception {
		open("75");
		File broken = new File(Environment.getExternalStorageDirectory(), "DCIM/Broken/IMG_0001.jpg");
		broken.getParentFile().mkdirs();
		// Three bytes make no readable image, so the pick fails with a toast and the grid keeps
		// only its add cell.
		Files.write(broken.toPath(), new byte[] { 1, 2, 3 });
		Pictures.pick(screen, grid, "Broken", 0);
		assertEquals("图片加载失败，请重新选择", ShadowToast.getTextOfLatestToast());
		assertEquals(1, grid.getAdapter().getCount());
		IntentForResult shot = Pictures.shoot(screen, grid, 0xFF8844CC);
		// Recreated between the shot and its result, so the result reaches a new activity that
		// never started the camera itself.
		controller.recreate();
		shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		// Looked up again because the old grid belongs to the destroyed activity; the shot makes 2
		// cells and the add cell, now at index 1, still opens the menu.
		grid = controller.get().findViewById(R.id.allPic);
		assertEquals(2, grid.getAdapter().getCount());
		assertTrue(Pictures.opensTheMenu(grid, 1));
	}

	@Test
	public void aFailedPostClosesTheProgressAndSaysSo() throws Exception {
		open("71");
		Pictures.pick(screen, grid, "Camera", 0);
		// The publish runs while the server is down, so it fails with a network toast, the
		// progress dialog is dismissed and the screen stays open.
		TestSupport.whileServerDown(() -> publish("新款连衣裙到货"));
		assertEquals("网络请求失败，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPictureThatCannotBeSavedLeavesTheAddCellLast() throws Exception {
		open("75");
		// With the copies blocked, neither picked picture can be saved, so none is added and the
		// add cell stays at index 0.
		Pictures.blockTheCopies();
		Pictures.pick(screen, grid, "Camera", 0, 1);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(Pictures.opensTheMenu(grid, 0));
	}
}
