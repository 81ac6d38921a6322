/*
 * Stand-in for the ShareSDK share service, which can't be had here: initialising does nothing.
 */
package cn.sharesdk.framework;

import android.content.Context;

public class ShareSDK {

	public static void initSDK(Context context) {
	}
}
