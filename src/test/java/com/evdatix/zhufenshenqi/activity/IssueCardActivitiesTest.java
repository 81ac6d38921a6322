/*
 * Tests for publishing the two kinds of QR card, personal and group ("mass"), whose screens differ
 * only in view ids. picture saves a one-colour PNG and finds its media-store URI, publish fills a
 * card screen and taps the button, and cards reads a user's cards back from the test server. Each
 * card carries a different colour, so centre, by reading the middle pixel of a served image, shows
 * which picture reached which card. Native graphics mode gives the bitmaps real pixels to compare.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore.Images;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenshenqi.bean.User;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class IssueCardActivitiesTest {

	/** A picture of one colour saved on the SD card; its address in the media store, as the gallery hands it back. */
	static Uri picture(int color) throws Exception {
		// A 60 by 60 image filled with one colour; the file is named by that colour in hex, for
		// example 0xFF00AA00 becomes "ff00aa00.png", so each colour has its own file.
		Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		File file = new File(Environment.getExternalStorageDirectory(), "Pictures/QR/" + Integer.toHexString(color) + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Walks every image row in the media store and compares column 1, the file path, with the
		// saved file; the match's id from column 0 is appended to the content URI.
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { Images.Media._ID, Images.Media.DATA }, null, null, null)) {
			while (c.moveToNext()) {
				if (c.getString(1).equals(file.getPath())) {
					return ContentUris.withAppendedId(Images.Media.EXTERNAL_CONTENT_URI, c.getLong(0));
				}
			}
		}
		// Reached only when no row has the file's path, so a test fails here rather than
		// publishing without a picture.
		throw new AssertionError("not in the media store: " + file);
	}

	/** The user's cards as the server answers GET_EXTEND_INFO. */
	static JSONArray cards(String userId) throws Exception {
		// The "1" query part and the userId reach the same endpoint the app calls for a user's
		// extended info.
		try (Scanner in = new Scanner(new URL(TestSupport.server().url() + "Api/V2.1/UserExtendInfo?1&userId=" + userId)
				.openStream(), "UTF-8")) {
			// The "\A" delimiter makes next() return the whole stream in one piece; the cards sit
			// under Data, then Items.
			return new JSONObject(in.useDelimiter("\\A").next()).getJSONObject("Data").getJSONArray("Items");
		}
	}

	/** Fills the card screen and publishes it: picture from the gallery, texts, an industry. */
	static <T extends Activity> T publish(Class<T> type, int add, int wx, int title, int industry, int button, int color,
			String name) throws Exception {
		ActivityController<T> controller = Robolectric.buildActivity(type).setup();
		T screen = controller.get();
		// A colour of 0 skips the picture step, which is how a card is sent without its QR image.
		if (color != 0) {
			screen.findViewById(add).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The pick intent must be ACTION_PICK, and the result carries the media-store URI of
			// the saved picture, as a gallery would hand it back.
			shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picture(color)));
		}
		((EditText) screen.findViewById(wx)).setText("wx_" + name);
		((EditText) screen.findViewById(title)).setText(name);
		screen.findViewById(industry).performClick();
		// The industry list is built from the intent the card screen started, and item 3 is
		// tapped; the checks below expect "食品保健" as that item's name.
		IndustryChoiceActivity industries = Robolectric
				.buildActivity(IndustryChoiceActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
		((GridView) industries.findViewById(R.id.industry_gridView)).performItemClick(null, 3, 3);
		// Pauses and resumes the card screen, as when the user comes back from the industry list,
		// before the publish tap.
		controller.pause().resume();
		screen.findViewById(button).performClick();
		// Stops on success, when the screen finishes, or on a refusal toast; the caller tells the
		// two apart through isFinishing.
		TestSupport.settleUntil(() -> screen.isFinishing() || ShadowToast.getLatestToast() != null);
		return screen;
	}

	static IssuePersonalCardActivity publishPersonal(int color, String name) throws Exception {
		return publish(IssuePersonalCardActivity.class, R.id.personal_card_add_qrcode, R.id.personal_card_wx,
				R.id.personal_card_title, R.id.issue_person_card_industry, R.id.issue_personal_card_bt, color, name);
	}

	static IssueMassCardActivity publishMass(int color, String name) throws Exception {
		return publish(IssueMassCardActivity.class, R.id.mass_card_add_qrcode, R.id.mass_card_wx, R.id.mass_card_title,
				R.id.issue_mass_card_industry, R.id.issue_mass_card_bt, color, name);
	}

	/** The centre pixel of a served image. */
	static int centre(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			// Width and height halved give the middle pixel; for a 60 by 60 picture that is (30,
			// 30), which the single fill colour covers.
			return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
		}
	}

	@Test
	public void bothCardsArePublishedAndOneIsSeenLargeAndSaved() throws Exception {
		TestSupport.device();
		TestSupport.logIn("82");
		// The personal card is published first, so it is item 0 of the list with Type "1", and the
		// group card is item 1 with Type "2".
		assertTrue(publishPersonal(0xFF00AA00, "阿明的茶").isFinishing());
		assertEquals("发布成功", ShadowToast.getTextOfLatestToast());
		assertTrue(publishMass(0xFF0000AA, "福州茶友群").isFinishing());
		JSONArray cards = cards("82");
		assertEquals(2, cards.length());
		JSONObject personal = cards.getJSONObject(0);
		assertEquals("1", personal.getString("Type"));
		assertEquals("阿明的茶", personal.getString("Name"));
		assertEquals("wx_阿明的茶", personal.getString("WeixinNum"));
		// City and NickName are never typed on the card screen, so these values come from account
		// 82's own profile.
		assertEquals("福州", personal.getJSONObject("City").getString("Name"));
		assertEquals("食品保健", personal.getJSONObject("Industry").getString("Name"));
		assertEquals("茶叶阿明", personal.getString("NickName"));
		assertEquals(0xFF00AA00, centre(personal.getString("QRCodeImageUrl")));
		assertEquals("2", cards.getJSONObject(1).getString("Type"));
		assertEquals(0xFF0000AA, centre(cards.getJSONObject(1).getString("QRCodeImageUrl")));

		// The personal card shown large, as UserCardActivity opens it, and saved.
		User user = new User(personal.getString("Id"), personal.getString("NickName"), personal.getString("HeadImageUrl"),
				personal.getString("QRCodeImageUrl"));
		QrCodeLoaderActivity large = Robolectric.buildActivity(QrCodeLoaderActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), QrCodeLoaderActivity.class).putExtra("User", user)).setup().get();
		ImageView image = large.findViewById(R.id.qr_code_img);
		// The QR image loads in the background, so the test waits until the view has a drawable
		// before reading its pixel.
		TestSupport.settleUntil(() -> image.getDrawable() != null);
		Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
		assertEquals(0xFF00AA00, shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2));
		large.findViewById(R.id.qr_code_loder_bt).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_download_dbt).performClick();
		// Two seconds of looper time let the download finish and its toast appear.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals("图片下载成功！", ShadowToast.getTextOfLatestToast());
		// The saved copy is named from the card's user id, so its path can be built here from
		// user.getId().
		File saved = new File(Environment.getExternalStorageDirectory(), "ZhuFenShenQi/qrcode_" + user.getId() + ".png");
		Bitmap copy = BitmapFactory.decodeFile(saved.getPath());
		assertEquals(0xFF00AA00, copy.getPixel(copy.getWidth() / 2, copy.getHeight() / 2));
		large.findViewById(R.id.qr_code_img).performClick();
		assertTrue(large.isFinishing());
	}

	@Test
	public void aNewPersonalCardReplacesTheOld() throws Exception {
		TestSupport.device();
		TestSupport.logIn("83");
		// Account 83 already has a personal card; after this publish it still has one, now with Id
		// "2" and the new name, so the new card takes the old one's place.
		publishPersonal(0xFFAA0000, "小美新线路");
		JSONArray cards = cards("83");
		assertEquals(1, cards.length());
		assertEquals("2", cards.getJSONObject(0).getString("Id"));
		assertEquals("小美新线路", cards.getJSONObject(0).getString("Name"));
	}

	@Test
	public void aCardWithoutItsPictureIsNotSent() throws Exception {
		TestSupport.device();
		TestSupport.logIn("83");
		// With no picture picked, the screen refuses with a toast and stays open, so nothing is
		// sent.
		assertFalse(publishPersonal(0, "没有图片").isFinishing());
		assertEquals("请添加二维码图片", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void eachHelpButtonOpensTheHelpForItsCard() {
		// No login is needed for this; the help screen is told which card asks through
		// "qrcode_help", 0 for personal and 1 for group.
		IssuePersonalCardActivity personal = Robolectric.buildActivity(IssuePersonalCardActivity.class).setup().get();
		personal.findViewById(R.id.get_qrCode_help_tbt).performClick();
		assertEquals(0, shadowOf(personal).getNextStartedActivity().getIntExtra("qrcode_help", -1));
		IssueMassCardActivity mass = Robolectric.buildActivity(IssueMassCardActivity.class).setup().get();
		mass.findViewById(R.id.get_qrCode_help_tbt2).performClick();
		Intent help = shadowOf(mass).getNextStartedActivity();
		assertEquals(GetQrCodeHelp.class.getName(), help.getComponent().getClassName());
		assertEquals(1, help.getIntExtra("qrcode_help", -1));
	}
}
