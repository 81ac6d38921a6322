package com.evdatix.zhufenshenqi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import org.robolectric.shadows.ShadowEnvironment;

import apiserver.ApiServer;

/** Shared by the tests and the start command: the stand-in API server, the device, main-looper idling. */
public class TestSupport {

	private static ApiServer server;

	/** Starts the stand-in server once and points ServicePort.API at it. */
	public static synchronized ApiServer server() {
		if (server == null) {
			try {
				server = ApiServer.start(0);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			System.setProperty("zhufen.api", server.url());
		}
		return server;
	}

	/** Starts the stand-in server, and gives the app what a device has and Robolectric lacks: a mounted SD card. */
	public static void device() {
		server();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/** Runs the main looper until the requests made so far, and those their answers make, are done. */
	public static void settle() {
		long start = System.currentTimeMillis();
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (System.currentTimeMillis() - start < 15000 && (System.currentTimeMillis() - start < 400
				|| !(server().quietFor(400) && shadowOf(Looper.getMainLooper()).isIdle())));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
