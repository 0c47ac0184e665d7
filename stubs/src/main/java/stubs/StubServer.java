package stubs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in plumbing (no outside product): the loopback HTTP server under the stand-ins of
 * stubs.pay.*, stubs.msg and stubs.school. It listens on 127.0.0.1 at a free port (or a given address) and hands every request to
 * handle().
 */
public abstract class StubServer implements AutoCloseable {

	private HttpServer server;

	/** Starts on a free loopback port. */
	public StubServer start() throws IOException {
		return start(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0));
	}

	public StubServer start(InetSocketAddress address) throws IOException {
		server = HttpServer.create(address, 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				reply(exchange, 500, "text/plain", String.valueOf(e));
			} finally {
				exchange.close();
			}
		});
		server.start();
		return this;
	}

	public int port() {
		return server.getAddress().getPort();
	}

	/** "http://127.0.0.1:PORT", no trailing slash. */
	public String base() {
		return "http://127.0.0.1:" + port();
	}

	@Override
	public void close() {
		if (server != null) {
			server.stop(0);
		}
	}

	protected abstract void handle(HttpExchange exchange) throws Exception;

	protected static String body(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
			return out.toString(StandardCharsets.UTF_8);
		}
	}

	/** Parses "k=v&k2=v2", URL-decoding keys and values; null or "" gives an empty map. */
	protected static Map<String, String> form(String text, String charset) {
		Map<String, String> map = new LinkedHashMap<>();
		if (text == null || text.isEmpty()) {
			return map;
		}
		for (String pair : text.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int i = pair.indexOf('=');
			String key = i < 0 ? pair : pair.substring(0, i);
			String value = i < 0 ? "" : pair.substring(i + 1);
			map.put(URLDecoder.decode(key, Charset.forName(charset)), URLDecoder.decode(value, Charset.forName(charset)));
		}
		return map;
	}

	/** form(text, "UTF-8") */
	protected static Map<String, String> form(String text) {
		return form(text, "UTF-8");
	}

	/** The query string of the request as a map. */
	protected static Map<String, String> query(HttpExchange exchange) {
		return form(exchange.getRequestURI().getRawQuery());
	}

	protected static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
		byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", contentType + ";charset=UTF-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
