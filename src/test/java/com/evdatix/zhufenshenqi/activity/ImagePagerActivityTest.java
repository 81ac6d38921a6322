/*
 * Opens the image pager on the second of two server images and checks the page indicator, the
 * loaded picture and saving it to the SD card. Saving starts with a long press and a tap in a
 * dialog; the result is reported after a delay, so the main looper's clock is advanced past it.
 * The failure test blocks the save folder with a plain file.
 */
package com.evdatix.zhufenshenqi.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evdatix.zhufenshenqi.TestSupport;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ImagePagerActivityTest {

	private ImagePagerActivity screen;

	@Before
	public void setUp() {
		TestSupport.device();
		// With index 1 the pager opens on the second picture, so the indicator reads "2/2".
		String[] urls = { TestSupport.server().imageUrl("files/article1.png"), TestSupport.server().imageUrl("files/article2.png") };
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImagePagerActivity.class).putExtra("image_urls", urls)
				.putExtra("image_index", 1);
		screen = Robolectric.buildActivity(ImagePagerActivity.class, intent).setup().get();
		TestSupport.settle();
	}

	/** The picture of the page shown. */
	private ImageView shownImage() {
		ViewPager pager = screen.findViewById(R.id.pager);
		// The pager's adapter returns the fragment for the current item; the picture is read from
		// that fragment's view.
		Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, pager.getCurrentItem());
		return page.getView().findViewById(R.id.image);
	}

	/** Long-presses the picture shown and taps 保存图片; the dialog reports after two seconds. */
	private void save() {
		shownImage().performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.image_download_dbt).performClick();
		// Idling the main looper 3 seconds covers the 2-second delay before the result is
		// reported.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
	}

	@Test
	public void thePictureIsShownAndSaved() {
		assertEquals("2/2", ((TextView) screen.findViewById(R.id.indicator)).getText().toString());
		// A hidden loading view next to the picture shows the picture finished loading.
		assertEquals(View.GONE, ((View) shownImage().getParent()).findViewById(R.id.loading).getVisibility());
		assertNotNull(shownImage().getDrawable());
		save();
		assertEquals("图片下载成功！", ShadowToast.getTextOfLatestToast());
		// The file keeps the picture's own name, article2.png, under ZhuFenShenQi.
		assertTrue(new File(Environment.getExternalStorageDirectory(), "ZhuFenShenQi/article2.png").isFile());
	}

	@Test
	public void aFailedSaveIsReportedAndClosesBothDialogs() throws Exception {
		// With a file holding that path, the ZhuFenShenQi folder cannot be made and the save
		// fails.
		new File(Environment.getExternalStorageDirectory(), "ZhuFenShenQi").createNewFile(); // a file where the folder goes
		save();
		assertEquals("图片下载失败！", ShadowToast.getTextOfLatestToast());
		// Every dialog shown during the save must be closed.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			assertFalse(dialog.isShowing());
		}
	}
}
