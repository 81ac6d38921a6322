/*
 * Drives the logged-in profile screen through Robolectric and checks what it shows and what it
 * starts. Each test first calls open, which logs an account in, builds the activity and lets
 * pending work finish before any assertion reads the views. Taps are checked through the shadow's
 * queue of started activities, popups, dialogs and toasts. The camera test feeds results back by
 * hand, because no real camera or crop activity runs. The server-side effects of those results are
 * then read from the server TestSupport exposes.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.QQMassNum;
import com.evdatix.zhufenshenqi.view.MyVersonDialog;
import com.evdatix.zhufenymlt.R;

import java.io.OutputStream;
import java.util.List;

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
public class MineActivity2Test {

	/**
	 * The activity under test; open replaces it, so each helper reads whichever screen was built
	 * last.
	 */
	private MineActivity2 screen;

	@Before
	public void setUp() {
		TestSupport.device();
	}

	/**
	 * Must run before any helper below, since they all read screen; settling afterwards lets the
	 * profile data arrive before the text is checked.
	 */
	private void open(String userId) throws Exception {
		TestSupport.logIn(userId);
		screen = Robolectric.buildActivity(MineActivity2.class).setup().get();
		TestSupport.settle();
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	/**
	 * Works only for taps that start a plain activity; a tap that starts nothing leaves the queue
	 * empty and the chained calls fail.
	 */
	private String opened(int id) {
		screen.findViewById(id).performClick();
		// Drops the package prefix, so com.evdatix.zhufenshenqi.activity.MyCollectionActivity
		// becomes .activity.MyCollectionActivity, which matches the expected values below.
		return shadowOf(screen).getNextStartedActivity().getComponent().getClassName().replace("com.evdatix.zhufenshenqi", "");
	}

	/** Opens the head image menu and takes a photo; returns the camera's request. */
	private IntentForResult takePhoto() {
		// The head image opens a popup window rather than a dialog, so its button is found through
		// the application's latest popup.
		screen.findViewById(R.id.mine_user_header_img).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.take_photos_bt).performClick();
		return shadowOf(screen).getNextStartedActivityForResult();
	}

	@Test
	public void theProfileThePointsAndTheCountsAreShownAndEachEntryOpensItsScreen() throws Exception {
		open("93");
		assertEquals("会员小周", text(R.id.mine_user_name));
		assertEquals("母婴亲子", text(R.id.mine_industry));
		assertEquals("66", text(R.id.my_remine_jifen));
		assertEquals("2篇", text(R.id.mine_my_collecttion));
		assertEquals("1人", text(R.id.mine_my_attention));
		assertEquals(".activity.MyCollectionActivity", opened(R.id.mine_my_collection_bt));
		assertEquals(".activity.MyAttentionActivity", opened(R.id.mine_my_attention_bt));
		assertEquals(".activity.MyHuDongActivity", opened(R.id.mine_hudong));
		assertEquals(".activity.PersonalInformationActivity", opened(R.id.mine_my_information));
		assertEquals(".activity.CheckInRecordActivity", opened(R.id.mine_signIn_record));
		assertEquals(".activity.NewMsgActivity", opened(R.id.mine_value_news));
		assertEquals(".activity.PassWordChangedActivity", opened(R.id.mine_change_password));
		// This row opens a page by URL rather than by class, so the test checks that the URL ends
		// with the logged-in account's id.
		screen.findViewById(R.id.mine_rest_jifen).performClick();
		assertTrue(shadowOf(screen).getNextStartedActivity().getStringExtra("Url").endsWith("userId=93"));
	}

	@Test
	public void feedbackIsHandedTheQqGroupsTheHomeScreenKeeps() throws Exception {
		// Built and settled first so the home screen has loaded its QQ groups before the profile
		// screen passes them on.
		Robolectric.buildActivity(MainActivity2.class).setup();
		TestSupport.settle();
		open("93");
		screen.findViewById(R.id.mine_feedback).performClick();
		Intent feedback = shadowOf(screen).getNextStartedActivity();
		assertEquals(FeedBackActivity.class.getName(), feedback.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<QQMassNum> groups = (List<QQMassNum>) feedback.getSerializableExtra("QQList");
		assertEquals(2, groups.size());
		assertEquals("交流二群", groups.get(1).getName());
		assertEquals("100000002", groups.get(1).getNum());
		// Starting the feedback screen with the captured intent checks that it accepts the extras
		// the profile screen sends.
		Robolectric.buildActivity(FeedBackActivity.class, feedback).setup();
	}

	@Test
	public void theVersionRowOffersANewerServerVersionOrSaysThisIsTheNewest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Editing the installed version name lets one run see an older and then a not-older
		// version than the server's. 2.0.5 gets the offer and 2.1.0 gets the newest-version
		// message.
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.versionName = "2.0.5";
		open("93");
		screen.findViewById(R.id.mine_version_update).performClick();
		TestSupport.settle();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer instanceof MyVersonDialog && offer.isShowing());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.vison_view).getVisibility());
		offer.findViewById(R.id.version_button1).performClick();
		assertFalse(offer.isShowing());
		assertEquals("开始后台下载，请稍后！", ShadowToast.getTextOfLatestToast());
		DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
		// Confirming the offer queues exactly one download, over https.
		assertEquals(1, shadowOf(downloads).getRequestCount());
		assertEquals("https", shadowOf(shadowOf(downloads).getRequest(0)).getUri().getScheme());
		info.versionName = "2.1.0";
		screen.findViewById(R.id.mine_version_update).performClick();
		TestSupport.settle();
		assertEquals("已经是最新版本了", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, screen.findViewById(R.id.vison_view).getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void aPhotoFromTheCameraCroppedBecomesTheHeadImage() throws Exception {
		open("93");
		IntentForResult camera = takePhoto();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// No camera activity runs, so the test writes a JPEG to the output URI the request names,
		// as a camera would.
		Bitmap photo = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF22AA66);
		Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = screen.getContentResolver().openOutputStream(output)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// The camera result carries no data intent; the screen is expected to read the photo from
		// the output URI and start the crop.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
		IntentForResult crop = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertTrue(crop.intent.getData().getPath().endsWith("/header_img.png"));
		Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		cropped.eraseColor(0xFF22AA66);
		// The crop result returns the cropped bitmap in the "data" extra. The upload finishes
		// asynchronously, so the test waits for the toast.
		shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		TestSupport.settleUntil(() -> ShadowToast.getLatestToast() != null);
		assertEquals("头像上传成功", ShadowToast.getTextOfLatestToast());
		String url = screen.getSharedPreferences("User", Context.MODE_PRIVATE).getString("HeadImageUrl", "");
		assertEquals(url, TestSupport.server().imageUrl(TestSupport.server().account("93").getString("HeadImageUrl")));
		// The served image is 160 wide, so (80,80) is its center, and it must still have the fill
		// color of the cropped bitmap.
		Bitmap served = android.graphics.BitmapFactory.decodeStream(new java.net.URL(url).openStream());
		assertEquals(160, served.getWidth());
		assertEquals(0xFF22AA66, served.getPixel(80, 80));
	}

	@Test
	public void aCancelledCameraStartsNoCrop() throws Exception {
		open("93");
		IntentForResult camera = takePhoto();
		// A cancelled camera result must not start a crop; the queue of started-for-result
		// activities stays empty.
		shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		assertNull(shadowOf(screen).getNextStartedActivityForResult());
	}

	@Test
	public void logoutClearsTheUserAndOpensLogin() throws Exception {
		open("96");
		screen.findViewById(R.id.mine_user_exit_bt).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm button of the exit dialog; the logout then clears the stored Id, so it reads
		// back as the default empty string.
		dialog.findViewById(R.id.dialog_button1).performClick();
		assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		assertTrue(screen.isFinishing());
		assertEquals("", screen.getSharedPreferences("User", Context.MODE_PRIVATE).getString("Id", ""));
	}
}
