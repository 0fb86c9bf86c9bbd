// Stand-in for the app's backend: a small HTTP server on 127.0.0.1 (free port) that answers the paths the app
// calls, in the JSON shapes it parses, from the seed data in stubs/server/data. Lists are filtered by the
// request's parameters and paged; nothing is answered from a fixed reply.
package com.evvenix.tourism.server;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
	private static final File DATA = new File(System.getProperty("stub.data", "stubs/server/data"));
	private final HttpServer http;
	/** The articles api/open/v1/article/list serves from (seeded from data/articles.json). */
	public final JsonArray articles;
	/** The member actions reported through api/mobileapp/baseAction, oldest first. */
	public final List<Map<String, String>> actions = new CopyOnWriteArrayList<>();

	private final Map<String, JsonArray> tables = new HashMap<>();

	/** Answers one request; an exception becomes a 500. */
	public interface Handler {
		void handle(HttpExchange ex) throws IOException;
	}

	private StubServer() throws IOException {
		articles = table("articles");
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		handle("/app/api/open/v1/article/list", this::articleList);
		handle("/app/wap/open/app/article/detail/", this::articleDetail);
		handle("/zhuanti/", this::page);
		handle("/img/", this::image);
		handle("/api/mobileapp/baseAction", this::baseAction);
		// the app's areas, one class each
		new AccountApi(this);
		new ShopApi(this);
		new SocialApi(this);
		new DealApi(this);
		new PlaceApi(this);
		http.start();
	}

	/** Serves the path (and the paths below it) with the handler. */
	public void handle(String path, Handler handler) {
		http.createContext(path, ex -> {
			try {
				handler.handle(ex);
			} catch (RuntimeException e) {
				e.printStackTrace();
				send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
			}
		});
	}

	/** The rows of data/NAME.json (a JSON array), loaded once and kept for the life of the server. */
	public synchronized JsonArray table(String name) throws IOException {
		JsonArray rows = tables.get(name);
		if (rows == null) {
			rows = readJson(name + ".json").getAsJsonArray();
			tables.put(name, rows);
		}
		return rows;
	}

	/** The rows whose fields equal the given request parameters (parameters the rows lack are ignored). */
	public static JsonArray where(JsonArray rows, Map<String, String> form, String... keys) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			boolean ok = true;
			for (String key : keys) {
				String want = form.get(key);
				JsonElement have = e.getAsJsonObject().get(key);
				if (want != null && !want.isEmpty() && (have == null || !have.getAsString().equals(want))) ok = false;
			}
			if (ok) out.add(e);
		}
		return out;
	}

	/** One page of the rows: page number pageNo counted from firstPage, pageSize rows (default 10). */
	public static JsonArray page(JsonArray rows, Map<String, String> form, int firstPage) {
		int pageSize = Integer.parseInt(form.getOrDefault("pageSize", "10"));
		int pageNo = Integer.parseInt(form.getOrDefault("pageNo", "" + firstPage)) - firstPage;
		JsonArray out = new JsonArray();
		for (int i = pageNo * pageSize; i >= 0 && i < rows.size() && out.size() < pageSize; i++) out.add(rows.get(i));
		return out;
	}

	/** Sorts by the order code: "4,0" the newest (highest id) first, "1,0" the most under hotKey first. */
	public static void sort(List<JsonObject> rows, String order, String idKey, String hotKey) {
		if (order.startsWith("4,")) rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get(idKey).getAsInt()));
		if (order.startsWith("1,")) rows.sort(Comparator.comparingInt((JsonObject r) -> -r.get(hotKey).getAsInt()));
	}

	/** The rows as a JSON array, in their order. */
	public static JsonArray rows(List<JsonObject> list) {
		JsonArray out = new JsonArray();
		for (JsonObject o : list) out.add(o);
		return out;
	}

	/** The next id for a new row of the tables, which share their ids (one above the largest "id"). */
	public static int nextId(JsonArray... tables) {
		int max = 0;
		for (JsonArray rows : tables) {
			for (JsonElement e : rows) {
				JsonElement id = e.getAsJsonObject().get("id");
				if (id != null) max = Math.max(max, id.getAsInt());
			}
		}
		return max + 1;
	}

	private static StubServer running;

	/**
	 * The running server (started on first use, then kept: the app keeps its base URLs in static fields), with
	 * the app's hosts pointed at it through the system property tourism.server.
	 */
	public static synchronized StubServer start() throws IOException {
		if (running == null) running = new StubServer();
		System.setProperty("tourism.server", running.baseUrl());
		return running;
	}

	public String baseUrl() {
		return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
	}

	private static JsonElement readJson(String name) throws IOException {
		return JsonParser.parseString(new String(Files.readAllBytes(new File(DATA, name).toPath()), StandardCharsets.UTF_8));
	}

	/**
	 * POST api/open/v1/article/list: {timestamp, uuid, version, body:{category, channel, label, pageNumber, pageSize}};
	 * a field missing from body is read from the top level, where ArticleListFragment3 and ExhibitionListFragment
	 * put theirs.
	 */
	private void articleList(HttpExchange ex) throws IOException {
		JsonObject request = JsonParser.parseString(readBody(ex)).getAsJsonObject();
		JsonObject query = request.has("body") ? request.getAsJsonObject("body").deepCopy() : new JsonObject();
		for (String key : new String[]{"category", "channel", "label", "pageNumber", "pageSize"}) {
			if (!query.has(key) && request.has(key)) query.add(key, request.get(key));
		}
		JsonArray matching = new JsonArray();
		for (JsonElement e : articles) {
			JsonObject a = e.getAsJsonObject();
			if (matches(a, query, "category") && matches(a, query, "channel") && matches(a, query, "label")) {
				JsonObject item = a.deepCopy();
				item.addProperty("imgUrl", baseUrl() + a.get("imgUrl").getAsString());
				matching.add(item);
			}
		}
		int pageNumber = intOf(query, "pageNumber", 1), pageSize = intOf(query, "pageSize", 10);
		JsonArray page = new JsonArray();
		for (int i = (pageNumber - 1) * pageSize; i >= 0 && i < matching.size() && page.size() < pageSize; i++) {
			page.add(matching.get(i));
		}
		JsonObject list = new JsonObject();
		list.add("list", page);
		list.addProperty("pageNumber", pageNumber);
		list.addProperty("pageSize", pageSize);
		list.addProperty("totalCount", matching.size());
		JsonObject body = new JsonObject();
		body.add("webArticleList", list);
		body.add("treeCode2NameMap4List", trees(query));
		JsonObject result = new JsonObject();
		result.addProperty("code", 200);
		result.addProperty("detail", "成功");
		for (String key : new String[]{"timestamp", "uuid", "version"}) {
			result.add(key, request.get(key));
		}
		result.add("body", body);
		sendJson(ex, result);
	}

	/** The category names (data/article_trees.json) of the categories the articles of the query's channel use. */
	private JsonArray trees(JsonObject query) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement tree : table("article_trees")) {
			for (JsonElement e : articles) {
				JsonObject a = e.getAsJsonObject();
				if (matches(a, query, "channel") && a.get("category").equals(tree.getAsJsonObject().get("treeCode"))) {
					out.add(tree);
					break;
				}
			}
		}
		return out;
	}

	/** GET wap/open/app/article/detail/{id}: the article's page, or 404. */
	private void articleDetail(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().replaceFirst(".*/", "");
		for (JsonElement e : articles) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("id").getAsString().equals(id)) {
				String html = "<html><head><title>" + a.get("title").getAsString() + "</title></head><body><h1>"
						+ a.get("title").getAsString() + "</h1><img src=\"/" + a.get("imgUrl").getAsString() + "\"><p>"
						+ a.get("summary").getAsString() + "</p></body></html>";
				send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		send(ex, 404, "text/plain", new byte[0]);
	}

	/** GET PATH/: the page data/pages/PATH/index.html. */
	private void page(HttpExchange ex) throws IOException {
		File file = new File(DATA, "pages" + ex.getRequestURI().getPath() + "index.html");
		if (!file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "text/html; charset=utf-8", Files.readAllBytes(file.toPath()));
	}

	/** POST api/mobileapp/baseAction: memberId, code, foreignId; kept in {@link #actions}. */
	private void baseAction(HttpExchange ex) throws IOException {
		Map<String, String> form = form(ex);
		actions.add(form);
		JsonObject answer = new JsonObject();
		answer.addProperty("retCode", form.containsKey("memberId") && form.containsKey("code") ? 1 : 0);
		sendJson(ex, answer);
	}

	/** GET img/NAME: the seed image NAME from data/img. */
	private void image(HttpExchange ex) throws IOException {
		File file = new File(DATA, ex.getRequestURI().getPath().substring(1));
		if (!file.isFile()) {
			send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		send(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
	}

	private static boolean matches(JsonObject item, JsonObject query, String key) {
		if (!query.has(key) || query.get(key).isJsonNull() || query.get(key).getAsString().isEmpty()) return true;
		return item.has(key) && item.get(key).getAsString().equals(query.get(key).getAsString());
	}

	/** The query string and (for a POST) the url-encoded form body, as one map. */
	public static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> out = new LinkedHashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		String body = "POST".equals(ex.getRequestMethod()) ? readBody(ex) : "";
		for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
			if (part.isEmpty()) continue;
			int eq = part.indexOf('=');
			out.put(URLDecoder.decode(eq < 0 ? part : part.substring(0, eq), "UTF-8"),
					eq < 0 ? "" : URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
		}
		return out;
	}

	public static void sendJson(HttpExchange ex, JsonElement json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", new Gson().toJson(json).getBytes(StandardCharsets.UTF_8));
	}

	private static int intOf(JsonObject query, String key, int fallback) {
		return query.has(key) ? query.get(key).getAsInt() : fallback;
	}

	private static String readBody(HttpExchange ex) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		try (InputStream in = ex.getRequestBody()) {
			byte[] b = new byte[4096];
			for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		}
		return new String(buf.toByteArray(), StandardCharsets.UTF_8);
	}

	public static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().add("Content-Type", type);
		ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}
}
