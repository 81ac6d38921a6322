/*
 * Sends signed HTTP requests and hands back the answer as a string or a bitmap, and also uploads
 * several files raw over HTTPS. The request methods other than the upload build four header values
 * and pair them by index with headerName: app id, millisecond timestamp, an MD5Utils.toMd5
 * signature over sign_header plus that timestamp, and a SystemMsgUtil device id.
 * getResponceString1 and getServerBitmap use HttpURLConnection, while the POST and DELETE variants
 * create a new DefaultHttpClient per call. Bodies of 200 answers pass through readAll, and in
 * those methods other statuses give an empty string or null instead of an exception.
 */
package com.evdatix.zhufenshenqi.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.evdatix.zhufenshenqi.bean.Item;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class ConnectUtils {
	private static String appid = "APP_ID";
	/**
	 * The signed text is sign_header followed by the request's millisecond timestamp, hashed with
	 * MD5Utils.toMd5.
	 */
	private static String sign_header = appid + "_SIGN_SECRET-";
	/**
	 * Four keys paired by index with each method's headerValue; unlike ApiClientUtil, no debug
	 * header is sent.
	 */
	private static String[] headerName = { "AppId", "ts", "sign", "DeviceId" }; // 对应请求头key

	/*
	 * 后台和http请求返回参数 String
	 */

	public static String getResponceString1(Context mContext,
			String url_server, String method, String json) throws IOException {

		// Writes json only when method is "POST"; for any other method no body is written and
		// doOutput stays false. A 200 answer is read whole as UTF-8, and any other status returns
		// an empty string without throwing.
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(mContext);
		String[] headerValue = { appid, ts, sign, deviceId };
		StringBuffer resp = new StringBuffer();
		URL url = new URL(url_server);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(20000);
		conn.setReadTimeout(20000);
		conn.setUseCaches(false);
		// Output must be enabled before connect for getOutputStream to work, and only POST needs
		// it.
		conn.setDoOutput("POST".equals(method));
		conn.setDoInput(true);
		conn.setRequestMethod(method);
		conn.setRequestProperty("Content-type", "application/json");
		conn.setRequestProperty("Connection", "Keep-Alive");
		// Headers must be set before connect(), after which setRequestProperty throws
		// IllegalStateException.
		for (int i = 0; i < headerName.length; i++) {
			conn.setRequestProperty(headerName[i], headerValue[i]);
		}
		conn.connect();
		OutputStream out = null;
		if ("POST".equals(method)) {
			out = conn.getOutputStream();
			// getBytes with no argument encodes json in the platform default charset.
			out.write(json.getBytes());
		}

		// getResponseCode completes the request and reads the status line, so the body written
		// above has been sent by then.
		if (conn.getResponseCode() == 200) {
			InputStream in = conn.getInputStream();
			resp.append(readAll(in, "UTF-8"));
		}
		if (out != null) {
			out.close();
		}
		conn.disconnect();
		return resp.toString();

	}

	/**
	 * The whole answer, read to its end and then decoded at once, so no character is split between
	 * reads: in the given charset, or UTF-8 when the answer names none. Closes the stream.
	 */
	private static String readAll(InputStream in, String charset) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		// read returns -1 at end of stream, which ends the loop; with a 1024-byte buffer it never
		// returns 0.
		while ((len = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, len);
		}
		in.close();
		return bytes.toString(charset == null ? "UTF-8" : charset);
	}

	public static String getResponceString(Context mContext,
			String url_server, String method, String json) throws IOException {
		// Sends a POST whatever method holds, through a new DefaultHttpClient per call; json must
		// be non-null. Returns the decoded body for status 200 and an empty string otherwise.
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(mContext);
		String[] headerValue = { appid, ts, sign, deviceId };

		StringBuffer resBuf = new StringBuffer();
		HttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(url_server);
		StringEntity s = new StringEntity(json.toString());

		s.setContentEncoding("UTF-8");
		s.setContentType("application/json");

		Log.i("PersonInfo", "请求参数转吗输出==" + s + "请求json" + json + "json.toSting"
				+ json.toString());

		for (int i = 0; i < headerName.length; i++) {
			post.addHeader(headerName[i], headerValue[i]);
		}
		post.setEntity(s);
		HttpResponse res = client.execute(post);
		if (res.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = res.getEntity();
			// The response is decoded whole with the charset named in its Content-Type header, or
			// UTF-8 when it names none.
			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);
			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			resBuf.append(readAll(in, charset));

		}
		Log.i("API", "请求返回输入流" + resBuf.toString());
		return resBuf.toString();

	}

	public static String getResponceString2(Context mContext,
			String url_server, String method, String json) throws IOException {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(mContext);
		String[] headerValue = { appid, ts, sign, deviceId };

		StringBuffer resBuf = new StringBuffer();
		HttpClient client = new DefaultHttpClient();

		HttpPost post = new HttpPost(url_server);
		Log.i("json", "json:" + json);
		// Encodes json as UTF-8 bytes; setContentEncoding below only adds a Content-Encoding
		// header and leaves the bytes as they are.
		StringEntity s = new StringEntity(json.toString(), "UTF-8");

		s.setContentEncoding("UTF-8");
		s.setContentType("application/json");

		Log.i("PersonInfo", "请求参数转吗输出==" + s + "请求json" + json + "json.toSting"
				+ json.toString());

		for (int i = 0; i < headerName.length; i++) {
			post.addHeader(headerName[i], headerValue[i]);
		}
		post.setEntity(s);
		HttpResponse res = client.execute(post);
		if (res.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = res.getEntity();
			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);
			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			resBuf.append(readAll(in, charset));

		}
		Log.i("API", "请求返回输入流" + resBuf.toString());
		return resBuf.toString();

	}

	/**
	 * Returns null without a request when pic_url is null or empty, and null when the status is
	 * not 200. Otherwise it returns whatever BitmapFactory.decodeStream yields, which is null for
	 * data it cannot decode.
	 */
	public static Bitmap getServerBitmap(Context mContext, String pic_url)
			throws IOException {
		Bitmap bitmap;
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(mContext);
		String[] headerValue = { appid, ts, sign, deviceId };
		if (pic_url != null && !pic_url.equals("")) {
			bitmap = null;
			URL url = new URL(pic_url);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(20000);
			conn.setUseCaches(false);
			conn.setRequestMethod("GET");
			for (int i = 0; i < headerName.length; i++) {
				conn.setRequestProperty(headerName[i], headerValue[i]);
			}
			conn.connect();
			if (conn.getResponseCode() == 200) {
				InputStream in = conn.getInputStream();
				bitmap = BitmapFactory.decodeStream(in);
				in.close();
			}
		} else {
			bitmap = null;
			Log.i("bitmap", "bitmap ulr is null");
		}
		return bitmap;
	}

	/**
	 * Sends json as the body of a DELETE through HttpDeleteWithBody and a new DefaultHttpClient. A
	 * 200 answer is decoded by readAll; any other status is logged with its code and an empty
	 * string is returned.
	 */
	public static String deleteRequest(Context mContext, String url_server,
			String json) throws IOException {
		String ts = System.currentTimeMillis() + "";
		String sign = MD5Utils.toMd5(sign_header + ts);
		String deviceId = SystemMsgUtil.getSingleKey(mContext);
		String[] headerValue = { appid, ts, sign, deviceId };
		StringBuffer resBuf = new StringBuffer();
		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url_server);
		httpDelete.setHeader("Content-Type",
				"application/json; charset=UTF-8");
		httpDelete.setHeader("X-Requested-With", "XMLHttpRequest");
		// setHeader replaces any header of the same name, so each of the four keys is sent once.
		for (int i = 0; i < headerName.length; i++) {
			httpDelete.setHeader(headerName[i], headerValue[i]);
		}

		httpDelete.setEntity(new StringEntity(json));
		// Both values are in milliseconds, set as HttpClient parameters on this request: 20000 ms
		// to connect and 20000 ms of allowed silence while reading.
		httpDelete.getParams().setParameter("http.connection.timeout", 20000); // 连接超时
		httpDelete.getParams().setParameter("http.socket.timeout", 20000);

		HttpClient httpClient = new DefaultHttpClient();

		HttpResponse response = httpClient.execute(httpDelete);
		Log.i("delete", "请求地址：" + url_server);
		Log.i("delete", "请求json：" + json);
		if (response.getStatusLine().getStatusCode() == 200) {
			HttpEntity entity = response.getEntity();
			String charset = EntityUtils.getContentCharSet(entity);
			Log.i("API", "请求返回输入流" + charset);
			InputStream in = entity.getContent();
			Log.i("API", "请求返回输入流" + in);
			resBuf.append(readAll(in, charset));

		} else {
			Log.e("Delete", "网络请求失败。错误码："
					+ response.getStatusLine().getStatusCode());
		}

		Log.i("API", "请求返回输入流" + resBuf.toString());
		return resBuf.toString();
	}

	/**
	 * Needs an https URL, since the connection is cast to HttpsURLConnection. Each entry whose
	 * path is a regular file is streamed in list order, with end written after it. Other entries
	 * are skipped without error. The body is then sent and the answer awaited; a failure status
	 * throws IOException.
	 */
	public static void upLoaderMuchImg(String uploaderUrl, List<Item> showList,
			String end) throws IOException {
		URL url = new URL(uploaderUrl);
		HttpsURLConnection httpsURLConnection = (HttpsURLConnection) url
				.openConnection();

		httpsURLConnection.setDoInput(true);
		httpsURLConnection.setDoOutput(true);
		httpsURLConnection.setUseCaches(false);
		httpsURLConnection.setRequestMethod("POST");
		httpsURLConnection.setRequestProperty("Connection", "Keep-Alive");
		httpsURLConnection.setRequestProperty("Charset", "UTF-8");
		httpsURLConnection.setRequestProperty("Content-Type",
				"application/json; charset=utf-8");

		DataOutputStream dos = new DataOutputStream(
				httpsURLConnection.getOutputStream());

		dos.write("".getBytes("utf-8"));

		for (int i = 0; i < showList.size(); i++) {
			String fjpath = showList.get(i).getPhotoPath();
			File file = new File(fjpath);
			if (file == null || !file.isFile()) {

			} else {
				showList.get(i).getPhotoName();
				dos.write("".getBytes("utf-8"));
				FileInputStream in = new FileInputStream(fjpath);
				int count;
				// Files are copied in 8192-byte chunks, so a whole image is never held in memory.
				byte[] buffer = new byte[8192];

				while ((count = in.read(buffer)) != -1) {
					dos.write(buffer, 0, count);
				}
				in.close();

				// writeBytes keeps only the low byte of each char, so end must be ASCII to arrive
				// unchanged; an end of CR LF puts two bytes after each file.
				dos.writeBytes(end);

			}
		}
		dos.flush();
		dos.close();
		// Reading the input stream makes the connection finish sending and wait for the answer; a
		// status of 400 or above throws IOException here.
		httpsURLConnection.getInputStream().close();

	}

	/**
	 * Reads is to its end and closes it, then decodes the bytes with the platform default charset;
	 * unlike readAll, no charset can be chosen.
	 */
	public static String getStringFromInputStream(InputStream is)
			throws Exception {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		int len = 0;
		while ((len = is.read(buff)) != -1) {
			baos.write(buff, 0, len);
		}
		is.close();
		String html = baos.toString();
		baos.close();

		return html;
	}

	/**
	 * Defers every hostname check to HttpsURLConnection's default verifier, so it accepts exactly
	 * the hosts that verifier accepts.
	 */
	static HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	static TrustManager[] xtmArray = new MytmArray[] { new MytmArray() };

	/**
	 * Installs a TLS socket factory built with the platform's default key and trust managers,
	 * since both are passed as null, for every HttpsURLConnection created afterwards. Any failure
	 * is printed and the previous default factory stays in place.
	 */
	private static void trustAllHosts() {
		try {
			SSLContext sc = SSLContext.getInstance("TLS");

			sc.init(null, null, new java.security.SecureRandom());

			HttpsURLConnection
					.setDefaultSSLSocketFactory(sc.getSocketFactory());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
