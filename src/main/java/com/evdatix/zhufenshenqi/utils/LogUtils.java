/*
 * Thin helpers that show short or long toasts centred on screen, and that log a network failure as
 * one error line holding the code and the message.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

public class LogUtils {
	//居中显示
	public static void showCenterToast(Context context,String ContentStr){
		// A null message is replaced by an empty string before the toast is built.
		Toast toast = Toast.makeText(context, ContentStr == null ? "" : ContentStr, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	//居中显示   
	public static void showCenterToastLong(Context context,String ContentStr){
		Toast toast = Toast.makeText(context, ContentStr == null ? "" : ContentStr, Toast.LENGTH_LONG);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	//e日志打印
	public static void showLogE(String TAG, int errNo,String strMsg) {
		Log.e(TAG, "网络请求失败，错误码：" + errNo+"，错误信息："+strMsg);
	}
}
