package com.evdatix.zhufenshenqi;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;

/** Shared by the tests and the start command: the stand-in API server and main-looper idling. */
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

	/** Runs the main looper until the requests made so far, and those their answers make, are done. */
	public static void settle() {
		long end = System.currentTimeMillis() + 15000;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		} while (!(server().quietFor(400) && shadowOf(Looper.getMainLooper()).isIdle())
				&& System.currentTimeMillis() < end);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
