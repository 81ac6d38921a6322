/*
 * Converts density-independent pixels to physical pixels for the current screen.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;

public class DisplayUtil {

	// dp转px
	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel, e.g. 10.3dp
		// at density 2.0 gives 20.6 + 0.5 = 21.1, so 21.
		return (int) (dipValue * scale + 0.5f);
	}
}
