/*
 * Stand-in for the app's API server (ServicePort.API), which can't be had: a small working server
 * on the JDK's com.sun.net.httpserver. Data is held in memory, seeded from data.json beside this
 * file. Every answer is the envelope {"Code":"0","Message":...,"Data":...}; a refused request has
 * another Code and the reason as its Message. Tests start it in-process on a free loopback port;
 * the start command starts it too, and the app reaches it through the system property "zhufen.api".
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;

public class ApiServer {

	/** One endpoint: returns the envelope's Data, or throws Refused. */
	public interface Endpoint {
		Object answer(Req req) throws Exception;
	}

	/** A request the server refuses: the envelope carries this code and message. */
	public static class Refused extends Exception {
		final String code;

		public Refused(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	private final HttpServer http;
	private final Map<String, Endpoint> routes = new HashMap<String, Endpoint>();
	private final Map<String, String> messages = new HashMap<String, String>();
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastAnswer = System.currentTimeMillis();
	final Store store;
	/** While true, every request is answered 503, as by a server that is down (for tests of failed requests). */
	public volatile boolean down;

	private ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		store = new Store(this);
		GlobalApi.register(this);
		AccountApi.register(this);
		ArticleApi.register(this);
		CheckInApi.register(this);
		SuggestionApi.register(this);
		PublishApi.register(this);
		RegisterApi.register(this);
		ReportApi.register(this);
		QrCardApi.register(this);
		UserProductsApi.register(this);
		FansApi.register(this);
		PhoneApi.register(this);
		UserCentreApi.register(this);
		FollowsApi.register(this);
		MomentsApi.register(this);
		ProductShowApi.register(this);
		CardSearchApi.register(this);
		MyProductsApi.register(this);
		HomeApi.register(this);
		http.setExecutor(Executors.newCachedThreadPool());
		http.createContext("/", this::serve);
		http.start();
	}

	/** Starts a server on the given loopback port (0: a free one). */
	public static ApiServer start(int port) throws IOException {
		return new ApiServer(port);
	}

	/** The address the app's ServicePort.API takes. */
	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	/** True when no request is being answered and none has been for the given time. */
	public boolean quietFor(long millis) {
		return busy.get() == 0 && System.currentTimeMillis() - lastAnswer >= millis;
	}

	/** The text-message code last sent to the phone number. */
	public String sentCode(String phone) {
		synchronized (store) {
			return store.sentCode(phone);
		}
	}

	/** A copy of the account with the given id, as data.json and the requests so far made it. */
	public JSONObject account(String id) throws Exception {
		synchronized (store) {
			return new JSONObject(store.accountById(id).toString());
		}
	}

	/** A copy of the user's latest post (kind "Moments") or product ("Products") as stored, or null. */
	public JSONObject published(String kind, String userId) throws Exception {
		synchronized (store) {
			java.util.List<JSONObject> list = kind.equals("Moments") ? store.moments : store.products;
			for (int i = list.size() - 1; i >= 0; i--) {
				if (list.get(i).getString("UserId").equals(userId)) {
					return new JSONObject(list.get(i).toString());
				}
			}
			return null;
		}
	}

	/** The address the app is given for a stored image ("files/<name>"). */
	public String imageUrl(String stored) {
		return store.url(stored);
	}

	public void stop() {
		http.stop(0);
	}

	/** Adds an endpoint: method GET, POST, DELETE or * for any; path under Api/V2.1, any case. */
	void on(String method, String path, String successMessage, Endpoint endpoint) {
		String key = method + " /api/v2.1" + path.toLowerCase(Locale.ROOT);
		routes.put(key, endpoint);
		messages.put(key, successMessage);
	}

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			if (down) {
				send(ex, 503, "text/plain", "Service Unavailable");
				return;
			}
			if (ex.getRequestURI().getPath().startsWith("/files/")) {
				serveFile(ex);
				return;
			}
			Req req = new Req(ex);
			String path = req.path.toLowerCase(Locale.ROOT);
			String key = ex.getRequestMethod() + " " + path;
			if (!routes.containsKey(key)) {
				key = "* " + path;
			}
			Endpoint endpoint = routes.get(key);
			if (endpoint == null) {
				System.out.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
				send(ex, 404, "text/plain", "Not Found");
				return;
			}
			JSONObject envelope = new JSONObject();
			try {
				Object data;
				synchronized (store) {
					data = endpoint.answer(req);
				}
				envelope.put("Code", "0").put("Message", messages.get(key)).put("Data", data == null ? JSONObject.NULL : data);
			} catch (Refused r) {
				envelope.put("Code", r.code).put("Message", r.getMessage()).put("Data", JSONObject.NULL);
			}
			System.out.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> " + envelope.optString("Code")
					+ " " + envelope.optString("Message"));
			send(ex, 200, "application/json; charset=utf-8", envelope.toString());
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e));
		} finally {
			lastAnswer = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	/** Images: the files beside data.json, then the uploaded ones. */
	private void serveFile(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		java.io.File file = new java.io.File("stubs/apiserver/files", name);
		if (!file.isFile()) {
			file = new java.io.File(store.uploads, name);
		}
		if (name.contains("..") || !file.isFile()) {
			send(ex, 404, "text/plain", "Not Found");
			return;
		}
		byte[] body = java.nio.file.Files.readAllBytes(file.toPath());
		ex.getResponseHeaders().set("Content-Type", "image/png");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static void send(HttpExchange ex, int status, String type, String text) throws IOException {
		byte[] body = text.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stand-in at " + server.url());
	}
}
