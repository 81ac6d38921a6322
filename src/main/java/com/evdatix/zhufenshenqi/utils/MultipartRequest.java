/*
 * Builds a Volley POST whose body is multipart/form-data and returns the response body as a String
 * to a listener. getBody writes every text parameter as its own part first, then one part per
 * file. All file parts share the form name mFilePart, and each file's bytes are copied in full. A
 * closing boundary line ends the body. parseNetworkResponse decodes the bytes, and Volley then
 * hands the string to deliverResponse on its delivery thread.
 */
package com.evdatix.zhufenshenqi.utils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.Map;

/**
 * Volley的文件上传请求（POST multipart/form-data）：普通参数和文件一起发送，
 * 每个文件都用同一个表单名filePart，按列表顺序发送；结果以字符串返回
 */
public class MultipartRequest extends Request<String> {

	/**
	 * Static, so it is fixed once when the class loads and every request from this class uses the
	 * same boundary. getBodyContentType and getBody must agree on it.
	 */
	private static final String BOUNDARY = "----ZhuFenFormBoundary" + System.currentTimeMillis();
	private final Response.Listener<String> mListener;
	private final String mFilePart;
	private final List<File> mFiles;
	private final Map<String, String> mParams;
	private final Map<String, String> mHeaders;

	public MultipartRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener,
			String filePart, List<File> files, Map<String, String> params, Map<String, String> headers) {
		super(Method.POST, url, errorListener);
		mListener = listener;
		mFilePart = filePart;
		mFiles = files;
		mParams = params;
		mHeaders = headers;
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		return mHeaders;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() throws AuthFailureError {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			// mParams and mFiles are iterated without checks, so callers must pass non-null
			// collections, even if empty. Each part is "--boundary", headers, a blank line, then
			// the value and CRLF.
			for (Map.Entry<String, String> entry : mParams.entrySet()) {
				write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
						+ "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n" + entry.getValue() + "\r\n");
			}
			// Parts follow the list's iteration order, and the server receives the file name from
			// file.getName() without its directory.
			for (File file : mFiles) {
				write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + mFilePart + "\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				InputStream in = new FileInputStream(file);
				try {
					byte[] buf = new byte[8192];
					int n;
					// read returns -1 at end of file, so the loop stops there after copying each
					// chunk of up to 8192 bytes.
					while ((n = in.read(buf)) > 0) {
						bos.write(buf, 0, n);
					}
				} finally {
					in.close();
				}
				write(bos, "\r\n");
			}
			// The trailing "--" after the boundary marks the last part. Without it the server
			// cannot tell the body has ended.
			write(bos, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody can only declare AuthFailureError, so a file read failure is wrapped in it
			// and reaches Volley as an error.
			throw new AuthFailureError("读取上传文件失败", e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String text) throws UnsupportedEncodingException {
		byte[] bytes = text.getBytes("UTF-8");
		bos.write(bytes, 0, bytes.length);
	}

	@Override
	protected Response<String> parseNetworkResponse(NetworkResponse response) {
		String parsed;
		try {
			// Uses the charset from the Content-Type header. Volley's parser falls back to
			// ISO-8859-1 when none is given.
			parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
		} catch (UnsupportedEncodingException e) {
			// Reached only when the header names a charset the platform lacks. The platform's
			// default charset is used instead.
			parsed = new String(response.data);
		}
		return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
	}

	@Override
	protected void deliverResponse(String response) {
		mListener.onResponse(response);
	}
}
