/*
 * Stand-in for the afinal library's HTTP client, which no registry serves: a small working client on
 * HttpURLConnection with only the members the app calls. Requests run off the main thread; the
 * callback's onSuccess (the body text) or onFailure (errorNo: the HTTP status, or 0 when there was
 * no answer) runs on the main thread.
 */
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FinalHttp {

	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private int timeout = 10000;

	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	public void get(String url, AjaxCallBack<?> callBack) {
		get(url, null, callBack);
	}

	public void get(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		send("GET", getUrlWithQueryString(url, params), null, callBack);
	}

	public void post(String url, AjaxCallBack<?> callBack) {
		post(url, null, callBack);
	}

	public void post(String url, AjaxParams params, AjaxCallBack<?> callBack) {
		send("POST", url, params == null ? "" : params.toString(), callBack);
	}

	public static String getUrlWithQueryString(String url, AjaxParams params) {
		if (params == null || params.toString().length() == 0) {
			return url;
		}
		return url + (url.contains("?") ? "&" : "?") + params.toString();
	}

	@SuppressWarnings("unchecked")
	private void send(final String method, final String url, final String form, final AjaxCallBack<?> callBack) {
		final Map<String, String> sent = new LinkedHashMap<String, String>(headers);
		final int wait = timeout;
		final Handler main = new Handler(Looper.getMainLooper());
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				int status = 0;
				String body = null;
				Throwable error = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(wait);
					conn.setReadTimeout(wait);
					conn.setRequestMethod(method);
					for (Map.Entry<String, String> h : sent.entrySet()) {
						conn.setRequestProperty(h.getKey(), h.getValue());
					}
					if (form != null) {
						conn.setDoOutput(true);
						conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
						OutputStream out = conn.getOutputStream();
						out.write(form.getBytes(StandardCharsets.UTF_8));
						out.close();
					}
					status = conn.getResponseCode();
					InputStream in = status < 400 ? conn.getInputStream() : conn.getErrorStream();
					body = in == null ? "" : read(in);
					conn.disconnect();
				} catch (Exception e) {
					error = e;
				}
				final int errorNo = status;
				final String text = body;
				final Throwable t = error;
				main.post(new Runnable() {
					@Override
					public void run() {
						if (t == null && errorNo >= 200 && errorNo < 300) {
							((AjaxCallBack<Object>) callBack).onSuccess(text);
						} else {
							callBack.onFailure(t, errorNo, t != null ? t.toString() : text);
						}
					}
				});
			}
		});
	}

	private static String read(InputStream in) throws java.io.IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			bytes.write(buf, 0, n);
		}
		in.close();
		return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
	}
}
