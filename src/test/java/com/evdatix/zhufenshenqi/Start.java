/*
 * main runs the nested Screen test through JUnit, prints each failure's trace and exits with 0
 * only when the test passed. Screen.show reads the activity class from the activity system
 * property, prepares the device and the optional login, and builds the activity through its full
 * setup. It lets pending work settle, then prints the view tree and renders the decor view into a
 * PNG.
 */
package com.evdatix.zhufenshenqi;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the stand-in API server, launches the activity named by -Dactivity under
 * Robolectric (logged in as the server's account -Duser, when given), prints the visible screen and
 * writes it to target/screen.png.
 */
public class Start {

	public static void main(String[] args) {
		System.out.println("API stand-in at " + TestSupport.server().url());
		Result result = JUnitCore.runClasses(Screen.class);
		for (Failure f : result.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public static class Screen {
		@Test
		public void show() throws Exception {
			// A class that is not an Activity throws ClassCastException here, and a missing
			// activity property fails the test before anything starts.
			Class<? extends Activity> type = Class.forName(System.getProperty("activity"))
					.asSubclass(Activity.class);
			TestSupport.device();
			if (!System.getProperty("user", "").isEmpty()) {
				TestSupport.logIn(System.getProperty("user"));
			}
			Activity activity = Robolectric.buildActivity(type).setup().get();
			TestSupport.settle();
			View root = activity.getWindow().getDecorView();
			System.out.println("Screen of " + type.getSimpleName() + ":");
			print(root, "");
			// The bitmap takes the decor view's size as laid out by the setup and settle above,
			// and the NATIVE graphics mode lets the drawing produce real pixels.
			Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(bitmap));
			File png = new File("target/screen.png");
			try (FileOutputStream out = new FileOutputStream(png)) {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Picture: " + png.getAbsolutePath());
		}

		private static void print(View view, String indent) {
			if (view.getVisibility() != View.VISIBLE) {
				return;
			}
			String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : "";
			// Only views with an id or text get a line, but every visible child is walked, so a
			// nameless layout adds indentation without a line of its own; hidden views are skipped
			// along with all their children.
			if (!id.isEmpty() || view instanceof TextView) {
				String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
				System.out.println(indent + view.getClass().getSimpleName() + " " + id + text);
			}
			if (view instanceof ViewGroup) {
				ViewGroup group = (ViewGroup) view;
				for (int i = 0; i < group.getChildCount(); i++) {
					print(group.getChildAt(i), indent + "  ");
				}
			}
		}
	}
}
