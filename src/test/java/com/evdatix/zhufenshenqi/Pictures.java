package com.evdatix.zhufenshenqi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evdatix.zhufenshenqi.activity.PhotoAlbumActivity;
import com.evdatix.zhufenymlt.R;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

/**
 * The publish screens' picture menu as a user works it: the app's album screen, and the camera,
 * whose shot comes back as the device hands it (written into EXTRA_OUTPUT, RESULT_OK, no data).
 * The SD card's DCIM/Camera album holds, newest first, a green, an orange and a blue picture.
 */
public class Pictures {

	/** Adds the pictures at the given positions of the named album, through the album screen. */
	public static void pick(Activity screen, GridView grid, String albumName, int... positions) {
		// The menu comes from the grid's last cell, and the album screen is the one the app
		// started for a result.
		menu(grid).findViewById(R.id.btn_pick_photo).performClick();
		IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
		// The album screen is built by hand from the intent the screen sent, since Robolectric
		// does not start it.
		PhotoAlbumActivity album = Robolectric.buildActivity(PhotoAlbumActivity.class, pick.intent).setup().get();
		ListView albums = album.findViewById(R.id.album_gridview);
		for (int i = 0; i < albums.getCount(); i++) {
			// Every item equal to albumName is clicked; if no name matches, nothing is clicked.
			if (albums.getAdapter().getItem(i).equals(albumName)) {
				albums.performItemClick(null, i, 0);
			}
		}
		TestSupport.settle();
		GridView photos = album.findViewById(R.id.photo_gridview);
		for (int p : positions) {
			// The position doubles as a child index, so it must be a cell that is on screen.
			photos.performItemClick(photos.getChildAt(p), p, 0);
		}
		album.findViewById(R.id.finishBtn).performClick();
		// The album's result goes back as if the album had finished, so the screen's
		// onActivityResult runs.
		shadowOf(screen).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
	}

	/** Takes a photo of one colour with the camera; returns the camera's request, as the screen made it. */
	public static IntentForResult shoot(Activity screen, GridView grid, int color) throws Exception {
		menu(grid).findViewById(R.id.btn_take_photo).performClick();
		IntentForResult shot = shadowOf(screen).getNextStartedActivityForResult();
		// An 800x600 JPEG at quality 90 is written where the screen asked, and the result intent
		// carries no data.
		Bitmap photo = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
		photo.eraseColor(color);
		Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)) {
			photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return shot;
	}

	/** Makes saving a picture's copy fail: a plain file stands where the app's picture folder goes. */
	public static void blockTheCopies() throws IOException {
		File store = new File(Environment.getExternalStorageDirectory(), "ZhuFenShenQi");
		// The folder is moved aside to ".moved" and an empty file takes its name. If the rename
		// fails, createNewFile returns false and the folder stays.
		store.renameTo(new File(store.getPath() + ".moved"));
		store.createNewFile();
	}

	/** Whether tapping the grid's cell at the position opens the picture menu, as only the add cell does. */
	public static boolean opensTheMenu(GridView grid, int position) {
		// The popup is compared by identity: a new latest popup after the tap means the menu
		// opened.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		grid.performItemClick(null, position, 0);
		return menu != shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	private static View menu(GridView grid) {
		// The add cell is taken to be the grid's last cell.
		grid.performItemClick(null, grid.getCount() - 1, 0);
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The picture the stand-in server serves for a stored "files/<name>". */
	public static Bitmap served(String stored) throws Exception {
		try (InputStream in = new URL(TestSupport.server().imageUrl(stored)).openStream()) {
			return BitmapFactory.decodeStream(in);
		}
	}
}
