/*
 * Sends signed GET and POST requests through one static FinalHttp client shared by all instances,
 * passing each result to the caller's AjaxCallBack. Every method builds header values from the
 * current time in milliseconds, a signature over that time and a device id. It then sets the
 * client timeout, logs the URL and adds the five headers in headerName order before sending. The
 * device id comes from SystemMsgUtil through the Context, except in the Get overload that takes it
 * as a string.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.util.Log;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * api请求
 * 
 */
public class ApiClientUtil {

	private static final String TAG = "ApiClientUtil";

	/**
	 * Static, so each call sets the timeout again on this one client before its request, and the
	 * value set last is the one in effect.
	 */
	private static FinalHttp finalHttp = new FinalHttp();
	private static String appid = "APP_ID";
	/**
	 * Prefix of the signed text: each request signs sign_header followed by its ts, so ts "1000"
	 * gives MD5Utils.toMd5 of sign_header plus "1000".
	 */
	private static String sign_header = appid + "_SIGN_SECRET-";
	/**
	 * Keys paired by index with each method's headerValue array; both hold five entries, so a new
	 * key needs a value at the same index or the loop reads past the end of the value array.
	 */
	private String[] headerName = { "AppId", "ts", "sign", "DeviceId", "debug" }; // 请求头key

	public void Get(Context context, String url, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		// The debug header is always sent as "true".
		String[] headerValue = { appid, ts, sign, deviceId, "true" }; // 对应 请求头key
																	  // value
		finalHttp.configTimeout(10000);
		// With null params, getUrlWithQueryString logs the bare URL.
		Log.i(TAG, "Get连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, null));
		for (int i = 0; i < headerName.length; i++) {

			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url, callBack);
	}

	/**
	 * Same as the Context Get but takes the device id directly, so no Context or SystemMsgUtil
	 * lookup is needed.
	 */
	public void Get(String deviceindentifier, String url, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String[] headerValue = { appid, ts, sign, deviceindentifier, "true" }; // 对应 请求头key
		// value
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Get连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, null));
		for (int i = 0; i < headerName.length; i++) {

			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url, callBack);
	}

	public void Post(Context context, String url, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = { appid, ts, sign, deviceId, "true" }; // 对应 请求头key
		// value
		finalHttp.configTimeout(10000);
		Log.i(TAG, "Post连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, null));
		for (int i = 0; i < headerName.length; i++) {
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url, callBack);
	}

	public void Get(Context context, String url, AjaxParams params, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = { appid, ts, sign, deviceId, "true" }; // 对应 请求头key
		// value
		finalHttp.configTimeout(10000);
		// Logs the URL with params appended as a query string.
		Log.i(TAG, "Get连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, params));
		for (int i = 0; i < headerName.length; i++) {

			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.get(url, params, callBack);
	}

	public void Post(Context context, String url, AjaxParams params, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = { appid, ts, sign, deviceId, "true" };

		finalHttp.configTimeout(10000);
		// The log shows params as a query string although post sends them in the request body.
		Log.i(TAG, "Post连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, params));
		for (int i = 0; i < headerName.length; i++) {
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url, params, callBack);
	}

	public void myPost(Context context, String url, AjaxParams params, AjaxCallBack<?> callBack) {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(context);
		String[] headerValue = { appid, ts, sign, deviceId, "true" };

		// The only difference from Post with params: a 5000 ms timeout, which stays on the shared
		// client until the next call sets it.
		finalHttp.configTimeout(5000);
		Log.i(TAG, "Post连接接口地址--->" + FinalHttp.getUrlWithQueryString(url, params));
		for (int i = 0; i < headerName.length; i++) {
			finalHttp.addHeader(headerName[i], headerValue[i]);
		}
		finalHttp.post(url, params, callBack);
	}

}
