/*
 * Stand-in for the app's API server (ServicePort.API), which can't be had: a small working server
 * on the JDK's com.sun.net.httpserver. Tests start it in-process on a free loopback port; the start
 * command starts it too, and the app reaches it through the system property "zhufen.api".
 */
package apiserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public class ApiServer {

	private final HttpServer http;
	private final AtomicInteger busy = new AtomicInteger();
	private volatile long lastAnswer = System.currentTimeMillis();

	private ApiServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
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

	public void stop() {
		http.stop(0);
	}

	private void serve(HttpExchange ex) throws IOException {
		busy.incrementAndGet();
		try {
			System.out.println("[api] " + ex.getRequestMethod() + " " + ex.getRequestURI() + " -> 404");
			byte[] body = "Not Found".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(404, body.length);
			try (OutputStream out = ex.getResponseBody()) {
				out.write(body);
			}
		} finally {
			lastAnswer = System.currentTimeMillis();
			busy.decrementAndGet();
		}
	}

	public static void main(String[] args) throws IOException {
		ApiServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("API stand-in at " + server.url());
	}
}
