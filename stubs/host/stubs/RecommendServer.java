package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.HashMap;
import java.util.Map;

/**
 * Stands in for the recommendation (ad) server that PromptService asks. It listens on 127.0.0.1
 * at a free port and answers every request with the entries it was given:
 * [{"title", "desc", "link"}, ..].
 */
public class RecommendServer {

	private final JSONArray _entries = new JSONArray();
	private HttpServer _server;

	/** Adds an entry that the dialog, the notice and the cover's "more" may show. */
	public synchronized void add(String title, String desc, String link) {
		Map<String, String> entry = new HashMap<String, String>();
		entry.put("title", title);
		entry.put("desc", desc);
		entry.put("link", link);
		_entries.put(new JSONObject(entry));
	}

	/** Starts serving; returns the port. */
	public int start() throws IOException {
		_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		_server.createContext("/", this::answer);
		_server.start();
		return _server.getAddress().getPort();
	}

	/** The address to give PromptService.SERVER. */
	public String url() {
		return "http://127.0.0.1:" + _server.getAddress().getPort() + "/";
	}

	public void stop() {
		_server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException {
		exchange.getRequestBody().readAllBytes();
		String text;
		synchronized (this) {
			text = _entries.toString();
		}
		byte[] bytes = text.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
