/*
 * Tests for publishing a product show through IssueProductShowActivity. A category is chosen from
 * one grid, and the pictures go into a second grid that ends with an add cell. Pictures come from
 * the Pictures helper, by camera shot or gallery pick. The texts typed, the chosen category and
 * the photos are checked on what the server stored for the account, and the other tests check the
 * daily limit, a failed upload, unsaved pictures and a shot taken while the screen was rebuilt.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.widget.EditText;
import android.widget.GridView;

import com.evdatix.zhufenshenqi.Pictures;
import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import java.text.SimpleDateFormat;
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
public class IssueProductShowActivityTest {

	private IssueProductShowActivity screen;
	private GridView grid;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	private void open(String userId) throws Exception {
		TestSupport.logIn(userId);
		screen = Robolectric.buildActivity(IssueProductShowActivity.class).setup().get();
		// The picture grid, not the category grid; every Pictures call in this class goes through
		// it.
		grid = screen.findViewById(R.id.issue_product_show_addv_bt);
	}

	private void publish(String title, String instruction, String description) {
		((EditText) screen.findViewById(R.id.issue_product_show_title)).setText(title);
		((EditText) screen.findViewById(R.id.issue_product_show_instruction)).setText(instruction);
		((EditText) screen.findViewById(R.id.issue_product_show_description)).setText(description);
		screen.findViewById(R.id.issue_product_show_bt).performClick();
		TestSupport.settle();
	}

	@Test
	public void aProductWithAPhotoAndAnAlbumPictureIsPublished() throws Exception {
		open("72");
		// Lets the screen finish its opening work before the category grid is tapped.
		TestSupport.settle();
		GridView categories = screen.findViewById(R.id.issue_product_show_gv);
		// Position 3 is the category stored as "食品保健"; this call passes 0 as the id.
		categories.performItemClick(null, 3, 0);
		IntentForResult shot = Pictures.shoot(screen, grid, 0xFFCC3333);
		// The camera result carries no data, so the screen reads the shot from where it asked the
		// camera to save it.
		shadowOf(screen).receiveResult(shot.intent, Activity.RESULT_OK, null);
		TestSupport.settle();
		Pictures.pick(screen, grid, "Camera", 1);
		// One shot and one gallery picture plus the add cell make 3.
		assertEquals(3, grid.getAdapter().getCount());
		publish("手工牛肉干", "内蒙古风干，真空包装", "每袋五百克，顺丰包邮。");
		assertEquals("发布成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(screen.isFinishing());
		JSONObject product = TestSupport.server().published("Products", "72");
		assertEquals("手工牛肉干", product.getString("Title"));
		// The second text box, "instruction", is stored as Description and the third,
		// "description", as Content.
		assertEquals("内蒙古风干，真空包装", product.getString("Description"));
		assertEquals("每袋五百克，顺丰包邮。", product.getString("Content"));
		assertEquals("食品保健", product.getJSONObject("Category").getString("Name"));
		JSONArray photos = product.getJSONArray("PhotoList");
		assertEquals(2, photos.length());
		// Widths 480 then 360 show the shot first and the gallery picture second, in the order
		// they were added.
		assertEquals(480, Pictures.served(photos.getString(0)).getWidth());
		assertEquals(360, Pictures.served(photos.getString(1)).getWidth());
	}

	@Test
	public void theDailyLimitStopsPublishingForTheDay() throws Exception {
		open("74");
		Pictures.pick(screen, grid, "Camera", 0);
		publish("落地灯", "护眼", "");
		// Account 74 has used up its product shows for the day, so the server refuses, and the
		// date is stored under "limitTime", a different key from the one used for posts.
		assertEquals("您今日发布产品秀的次数已用完，请明日再发！", ShadowToast.getTextOfLatestToast());
		String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
		assertEquals(today, screen.getSharedPreferences("LimitInfo", Context.MODE_PRIVATE).getString("limitTime", ""));
		Thread.sleep(800);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(800)); // taps closer than 700 ms count as one
		publish("落地灯", "护眼", "");
		// The second attempt, made after the date was stored, gets a different message and the
		// screen stays open.
		assertEquals("您可用限额已用完，请明日再试！", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aFailedUploadClosesTheProgressAndSaysSo() throws Exception {
		open("72");
		Pictures.pick(screen, grid, "Camera", 0);
		// A network failure during publishing gives the network toast, dismisses the progress
		// dialog and leaves the screen open for another try.
		TestSupport.whileServerDown(() -> publish("手工牛肉干", "内蒙古风干，真空包装", ""));
		assertEquals("网络请求失败，请检查您的网络设置！", ShadowToast.getTextOfLatestToast());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPictureThatCannotBeSavedLeavesTheAddCellLast() throws Exception {
		open("72");
		Pictures.blockTheCopies();
		Pictures.pick(screen, grid, "Camera", 0, 1);
		assertEquals(1, grid.getAdapter().getCount());
		assertTrue(Pictures.opensTheMenu(grid, 0));
	}

	@Test
	public void aShotTakenWhileTheScreenWasRebuiltIsAdded() throws Exception {
		TestSupport.logIn("72");
		ActivityController<IssueProductShowActivity> controller = Robolectric.buildActivity(IssueProductShowActivity.class).setup();
		// The shot is started on the first activity, and its result is delivered after the
		// recreate to the new one, which still adds it, giving one picture plus the add cell.
		IntentForResult shot = Pictures.shoot(controller.get(), (GridView) controller.get().findViewById(R.id.issue_product_show_addv_bt), 0xFF8844CC);
		controller.recreate();
		shadowOf(controller.get()).receiveResult(shot.intent, Activity.RESULT_OK, null);
		TestSupport.settle();
		assertEquals(2, ((GridView) controller.get().findViewById(R.id.issue_product_show_addv_bt)).getAdapter().getCount());
	}
}
