/*
 * Part of the stand-in API server (see ApiServer): one request's parameters, read from the query
 * string, a form body or a JSON body; names match in any case, as the app writes them both ways.
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

class Req {

	final String path;
	final byte[] body;
	final String contentType;
	/** The files of a multipart/form-data body, in the order sent. */
	final java.util.List<Multipart.Upload> uploads = new java.util.ArrayList<Multipart.Upload>();
	private final Map<String, String> params = new TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	Req(HttpExchange ex) throws IOException, JSONException {
		path = ex.getRequestURI().getPath().replaceAll("/+", "/");
		addQuery(ex.getRequestURI().getRawQuery());
		body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		contentType = type == null ? "" : type.toLowerCase(Locale.ROOT);
		if (contentType.contains("json") && body.length > 0) {
			JSONObject json = new JSONObject(new String(body, StandardCharsets.UTF_8));
			for (Iterator<String> keys = json.keys(); keys.hasNext();) {
				String key = keys.next();
				params.put(key, json.isNull(key) ? "" : json.get(key).toString());
			}
		} else if (contentType.contains("x-www-form-urlencoded")) {
			addQuery(new String(body, StandardCharsets.UTF_8));
		} else if (contentType.contains("multipart/form-data")) {
			uploads.addAll(Multipart.parse(body, type, params));
		}
	}

	private void addQuery(String query) throws UnsupportedEncodingException {
		if (query == null) {
			return;
		}
		for (String pair : query.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			params.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
		}
	}

	/** The parameter, or "" when it was not sent. */
	String get(String name) {
		String value = params.get(name);
		return value == null ? "" : value;
	}

	boolean has(String name) {
		return params.containsKey(name);
	}

	/** The parameter, refused with the given message when it is missing or empty. */
	String need(String name, String message) throws ApiServer.Refused {
		String value = get(name).trim();
		if (value.isEmpty()) {
			throw new ApiServer.Refused("1", message);
		}
		return value;
	}

	int getInt(String name, int otherwise) {
		try {
			return Integer.parseInt(get(name).trim());
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}
}
