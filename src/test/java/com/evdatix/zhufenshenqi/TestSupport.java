package com.evdatix.zhufenshenqi;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import com.evdatix.zhufenymlt.R;

import apiserver.ApiServer;
import device.MediaStoreProvider;
import device.ContactsProvider;

/** Shared by the tests and the start command: the stand-in API server, the device, main-looper idling. */
public class TestSupport {

	/**
	 * One server for the whole test JVM, created on first use and shared by every test after it.
	 */
	private static ApiServer server;

	/** Starts the stand-in server once and points ServicePort.API at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				// Port 0 lets the system pick a free port, so runs never collide on a fixed one.
				server = ApiServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			// Set only after the start, because the URL carries the port that was picked.
			System.setProperty("zhufen.api", server.url());
		}
		return server;
	}

	/**
	 * Starts the stand-in server, and gives the app what a device has and Robolectric lacks: a mounted
	 * SD card, the media store over its pictures, and an empty contacts provider.
	 */
	public static void device() {
		server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
	}

	/** Steps a test takes, which may throw. */
	public interface Steps {
		void run() throws Exception;
	}

	/** Takes the steps while the stand-in server answers every request 503, as a server that is down. */
	public static void whileServerDown(Steps steps) throws Exception {
		// The server is shared, so this flag reaches every request made during the steps.
		server().down = true;
		try {
			steps.run();
		} finally {
			// Reset in finally, so a failing step does not leave the next test with a server that
			// is down.
			server().down = false;
		}
	}

	/** Logs the stand-in server's account in: prefs "User" as login writes them. */
	public static void logIn(String id) throws Exception {
		JSONObject a = server().account(id);
		SharedPreferences.Editor user = RuntimeEnvironment.getApplication()
				.getSharedPreferences("User", Context.MODE_PRIVATE).edit();
		// commit() writes synchronously, so an activity built right after this call reads these
		// values.
		user.putString("Id", id).putString("ShareLink", a.getString("ShareLink")).putString("Phone", a.getString("Phone"))
				.putString("UserPass", a.getString("LoginPwd")).putString("LoginState", "true")
				.putString("HeadImageUrl", a.getString("HeadImageUrl")).putString("NickName", a.getString("NickName"))
				.putString("Sex", a.getString("Sex")).putString("CompanyName", a.getString("CompanyName"))
				.putString("Province_Id", a.getJSONObject("Province").getString("Id"))
				.putString("Province", a.getJSONObject("Province").getString("Name"))
				.putString("City_Id", a.getJSONObject("City").getString("Id"))
				.putString("City", a.getJSONObject("City").getString("Name"))
				.putString("Industry_Id", a.getJSONObject("Industry").getString("Id"))
				.putString("Industry", a.getJSONObject("Industry").getString("Name"))
				.putString("AddFans", a.getString("AddFans")).commit();
	}

	/**
	 * Runs the main looper until the condition holds (at most 15 s), then settles: for requests the
	 * app sends from threads of its own, which may reach the server only after a first quiet spell.
	 */
	public static void settleUntil(java.util.function.BooleanSupplier condition) {
		long start = System.currentTimeMillis();
		// Gives up after 15 s without failing; the caller's next assertion reports the miss.
		while (!condition.getAsBoolean() && System.currentTimeMillis() - start < 15000) {
			settle();
		}
		// One more settle, so answers that come after the condition first holds are also handled.
		settle();
	}

	/** Runs the main looper until the requests made so far, and those their answers make, are done. */
	public static void settle() {
		long start = System.currentTimeMillis();
		// Always runs at least 400 ms, then until the server has had 400 ms without a request and
		// the looper is idle, and never past 15 s. The 20 ms sleep gives the app's own threads
		// time to reach the server.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// Stops early on interrupt and skips the final idle.
				return;
			}
		} while (System.currentTimeMillis() - start < 15000 && (System.currentTimeMillis() - start < 400
				|| !(server().quietFor(400) && shadowOf(Looper.getMainLooper()).isIdle())));
		// Runs what was posted during the last sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Deletes two rows as a user taps: the first row's delete and its confirm, then the second row's
	 * delete, whose confirm comes once the first row is gone from the screen's rows.
	 */
	public static void deleteOneAfterTheOther(android.view.View first, android.view.View second, int deleteButton,
			java.util.function.IntSupplier rows) {
		first.findViewById(deleteButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_button1).performClick();
		second.findViewById(deleteButton).performClick();
		// Kept now, because any dialog shown while settling would become the latest one.
		android.app.Dialog confirm = ShadowDialog.getLatestDialog();
		// The second confirm is tapped only after the first delete has taken the row away.
		settleUntil(() -> rows.getAsInt() == 1);
		confirm.findViewById(R.id.dialog_button1).performClick();
		settleUntil(() -> rows.getAsInt() == 0);
	}

	/** Drags a finger across the view, up (to load more) or down (to refresh), as a user pulls a list. */
	public static void pull(android.view.View view, boolean up) {
		float x = view.getWidth() / 2f;
		float from = view.getHeight() / 2f;
		// Moves 600 px either way; "up" lowers y. For a height of 1000: from 500 to -100.
		float to = up ? from - 600 : from + 600;
		long t = android.os.SystemClock.uptimeMillis();
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		// 40 moves 10 ms apart, 15 px each in that example; the release comes 20 ms after the last
		// move, at 420 ms.
		for (int i = 1; i <= 40; i++) {
			view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10 * i, android.view.MotionEvent.ACTION_MOVE, x,
					from + (to - from) * i / 40, 0));
		}
		view.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 420, android.view.MotionEvent.ACTION_UP, x, to, 0));
	}

	/** The device's contacts, oldest first, each as its name, a space and its phone number. */
	public static java.util.List<String> contacts() {
		ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
		java.util.List<String> contacts = new java.util.ArrayList<String>();
		try (Cursor raw = resolver.query(RawContacts.CONTENT_URI, new String[] { RawContacts._ID, "display_name" }, null,
				null, RawContacts._ID)) {
			while (raw.moveToNext()) {
				try (Cursor phone = resolver.query(Data.CONTENT_URI, new String[] { Phone.NUMBER },
						Data.RAW_CONTACT_ID + "=? AND " + Data.MIMETYPE + "=?",
						new String[] { raw.getString(0), Phone.CONTENT_ITEM_TYPE }, null)) {
					// A contact with no phone row gives its name and a trailing space.
					contacts.add(raw.getString(1) + " " + (phone.moveToFirst() ? phone.getString(0) : ""));
				}
			}
		}
		return contacts;
	}

	/**
	 * Sends the stand-in server a request as another phone of the user would: path under Api/V2.1,
	 * with its query, and a picture as the form's file (what a post or a product needs).
	 */
	public static void ask(String method, String path) throws java.io.IOException {
		java.net.HttpURLConnection request = (java.net.HttpURLConnection) new java.net.URL(server().url() + "Api/V2.1/" + path)
				.openConnection();
		request.setRequestMethod(method);
		request.setDoOutput(true);
		request.setRequestProperty("Content-Type", "multipart/form-data; boundary=picture-follows");
		try (java.io.OutputStream body = request.getOutputStream()) {
			// The boundary must match the one in Content-Type; multipart lines end in CRLF, and
			// the closing boundary adds "--".
			body.write("--picture-follows\r\nContent-Disposition: form-data; name=\"file\"; filename=\"a.png\"\r\n\r\n".getBytes());
			// The relative path is resolved against the working directory, so tests must run from
			// the project root.
			body.write(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get("stubs/apiserver/files/article1.png")));
			body.write("\r\n--picture-follows--\r\n".getBytes());
		}
		// Reading the answer completes the request; HttpURLConnection throws IOException on an
		// error status, so a refused request fails the test.
		request.getInputStream().close();
	}
}
