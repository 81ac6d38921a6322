/*
 * Reports whether the device currently has an active network that is connected, by asking the
 * system ConnectivityManager.
 */
package com.evdatix.zhufenshenqi.broadcast;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetCheckUtil {

	// 是否有可用的网络连接
	public static boolean isOpenNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, so the check returns
		// false instead of throwing.
		return info != null && info.isConnected();
	}
}
