/*
 * Returns a per-install device id, stored on first use and read back on later calls.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.provider.Settings;

import java.util.UUID;

public class SystemMsgUtil {

	/**
	 * 设备唯一标识，用作请求头DeviceId。
	 * 第一次取ANDROID_ID并存入DatasUtil（getAPPIDFromShare读的就是它），以后直接读存的值。
	 * 有的设备（以及Robolectric）ANDROID_ID为null，此时用一个随机UUID代替。
	 */
	public static synchronized String getSingleKey(Context context) {
		// The code treats "0" as "nothing stored yet" and fetches a new id only then.
		String id = DatasUtil.getAPPIDFromShare(context);
		if (id.equals("0")) {
			id = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			if (id == null) {
				id = UUID.randomUUID().toString();
			}
			// Storing the fallback UUID makes it stable across later calls, instead of a new
			// random value each time.
			DatasUtil.storeAPPIDToShare(context, id);
		}
		return id;
	}
}
