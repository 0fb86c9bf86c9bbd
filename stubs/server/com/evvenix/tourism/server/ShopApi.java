// Part of the stand-in backend: the paths of the app's search and shop screens: shop lists, search, shop detail and sub-pages, follow, check-in, comments, QR codes, check-in records, guides by category with their page and map, and the other shop lists.
package com.evvenix.tourism.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

class ShopApi {
	/** Coins a member earns for the first check-in of the day at a shop. */
	static final int SIGN_COINS = 5;

	private final StubServer server;

	ShopApi(StubServer server) {
		this.server = server;
		// pages counted from 0 (ShopListFragment4, CommentListFragment2, FocusListFragment, the shop sub-page lists)
		server.handle("/api/mobileapp/search", ex -> list(ex, "list", search(StubServer.form(ex)), 0));
		server.handle("/api/mobileapp/shopDetail", this::shopDetail);
		server.handle("/api/mobileapp/comeShoplog", ex -> byShop(ex, "shop_visitors", "shopId", "memlogList", 0));
		server.handle("/api/mobileapp/shopPicture", this::photos);
		server.handle("/api/mobileapp/shopEssence", this::essence);
		server.handle("/api/mobileapp/shopComments", this::comments);
		server.handle("/api/mobileapp/addComment", this::addComment);
		server.handle("/api/mobileapp/addShopSignLog", this::sign);
		server.handle("/api/mobileapp/shopSignLogList", ex -> list(ex, "list", signsOf(server, StubServer.form(ex).get("memberId")), 0));
		server.handle("/api/mobileapp/addConcern", this::follow);
		server.handle("/api/mobileapp/cancelConcern", this::unfollow);
		// a shop's coupons, events, games and goods are its rows of the tables the detail screens read
		server.handle("/api/mobileapp/shopTickets", ex -> byShop(ex, "deal_coupons", "shopid", "list", 0));
		server.handle("/api/mobileapp/shopEventList", this::events);
		server.handle("/api/mobileapp/shopThematicList", ex -> byShop(ex, "deal_thematics", "shopId", "list", 0));
		server.handle("/api/mobileapp/shopArticle", ex -> byShop(ex, "shop_news", "shopId", "list", 0));
		server.handle("/api/mobileapp/shopbranches", this::branches);
		// ProduceListFragment is a BaseListFragment: its first page is 1
		server.handle("/api/mobileapp/shopGoodsList", ex -> byShop(ex, "deal_goods", "shopId", "list", 1));
		// guides: ArticleListFragment4 is a BaseListFragment, first page 1
		server.handle("/api/mobileapp/searchManualArticleList", this::searchArticles);
		server.handle("/api/mobileapp/manualArticleShopList", this::articleShops);
		server.handle("/web/article/manualArticleDetail/", this::articlePage);
		// Guides by category: ArticleListFragment5 is a BaseListFragment, first page 1; its rows open article/detail on the mobile host
		server.handle("/api/mobileapp/jDArticleCateList", ex -> list(ex, "list", server.table("shop_article_cates"), 0));
		server.handle("/api/mobileapp/jDArticleList", this::articlesByCate);
		server.handle("/article/detail/", this::articlePage);
		// The other shop lists are BaseListFragments: first page 1
		server.handle("/api/mobileapp/indexMeishiShop", this::foodShops);
		server.handle("/api/mobileapp/indexShopList", this::shopsOfType);
		server.handle("/api/mobileapp/indexShopNavigateList", this::shopsOfType);
	}

	/** GET indexMeishiShop (美食商家): pageNo, pageSize, order → the shops of the category named 美食. */
	private void foodShops(HttpExchange ex) throws IOException {
		JsonObject food = DealApi.find(server.table("place_categories"), "name", "美食");
		list(ex, "list", StubServer.where(shops(), java.util.Collections.singletonMap("cateId", food.get("id").getAsString()), "cateId"), 1);
	}

	/** GET indexShopList / indexShopNavigateList: status=1, shopType (2 电商: the shops selling goods; else all), pageNo, pageSize, order. */
	private void shopsOfType(HttpExchange ex) throws IOException {
		boolean online = "2".equals(StubServer.form(ex).get("shopType"));
		JsonArray out = new JsonArray();
		for (JsonElement e : shops()) {
			if (!online || DealApi.find(server.table("deal_goods"), "shopId", e.getAsJsonObject().get("id").getAsString()) != null) out.add(e);
		}
		list(ex, "list", out, 1);
	}

	private JsonArray shops() throws IOException {
		return server.table("shops");
	}

	JsonObject shop(String id) throws IOException {
		for (JsonElement e : shops()) {
			if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
		}
		return null;
	}

	/** GET search: pageNo, pageSize, type=1 (shops), searchKeyword found in the shop's name or address. */
	private JsonArray search(Map<String, String> form) throws IOException {
		String keyword = form.getOrDefault("searchKeyword", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : shops()) {
			JsonObject s = e.getAsJsonObject();
			if (s.get("shopName").getAsString().contains(keyword) || s.get("address").getAsString().contains(keyword)) {
				out.add(s);
			}
		}
		return out;
	}

	private void list(HttpExchange ex, String key, JsonArray rows, int firstPage) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add(key, StubServer.page(rows, StubServer.form(ex), firstPage));
		StubServer.sendJson(ex, answer);
	}

	/** The rows of the table whose shop id (under shopKey) is the request's shopId. */
	private JsonArray ofShop(String table, String shopKey, Map<String, String> form) throws IOException {
		return StubServer.where(server.table(table), java.util.Collections.singletonMap(shopKey, form.get("shopId")), shopKey);
	}

	/** One page of the shop's rows of the table, under key. */
	private void byShop(HttpExchange ex, String table, String shopKey, String key, int firstPage) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		answer.add(key, StubServer.page(ofShop(table, shopKey, form), form, firstPage));
		StubServer.sendJson(ex, answer);
	}

	/** GET shopDetail: shopId, memberId (when logged in) → the shop, isConcernShop 1 when that member follows it. */
	private void shopDetail(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject shop = shop(form.get("shopId"));
		if (shop == null) {
			StubServer.sendJson(ex, new JsonObject());
			return;
		}
		JsonObject answer = shop.deepCopy();
		answer.addProperty("isConcernShop", following(form.get("memberId"), form.get("shopId")) != null ? 1 : 0);
		answer.addProperty("commentCounts", "" + StubServer.where(server.table("shop_comments"), form, "shopId").size());
		StubServer.sendJson(ex, answer);
	}

	private JsonObject following(String memberId, String shopId) throws IOException {
		if (memberId == null) return null;
		for (JsonElement e : server.table("shop_follows")) {
			JsonObject f = e.getAsJsonObject();
			if (f.get("memberId").getAsString().equals(memberId) && f.get("shopId").getAsString().equals(shopId)) return f;
		}
		return null;
	}

	/** POST addConcern: shopId, memberId → isSuccessed 1 followed, 0 already followed. */
	private void follow(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		synchronized (server.table("shop_follows")) {
			if (following(form.get("memberId"), form.get("shopId")) != null) {
				answer.addProperty("isSuccessed", 0);
			} else {
				JsonObject f = new JsonObject();
				f.addProperty("memberId", form.get("memberId"));
				f.addProperty("shopId", form.get("shopId"));
				server.table("shop_follows").add(f);
				addToCount(form.get("shopId"), 1);
				answer.addProperty("isSuccessed", 1);
			}
		}
		StubServer.sendJson(ex, answer);
	}

	/** POST cancelConcern: memberId, shopIds (comma separated) → isSuccessed true when each was followed. */
	private void unfollow(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		boolean ok = true;
		synchronized (server.table("shop_follows")) {
			for (String shopId : form.getOrDefault("shopIds", "").split(",")) {
				JsonObject f = following(form.get("memberId"), shopId);
				if (f == null) {
					ok = false;
				} else {
					server.table("shop_follows").remove(f);
					addToCount(shopId, -1);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isSuccessed", ok);
		StubServer.sendJson(ex, answer);
	}

	private void addToCount(String shopId, int by) throws IOException {
		JsonObject shop = shop(shopId);
		if (shop != null) shop.addProperty("concernCounts", "" + (shop.get("concernCounts").getAsInt() + by));
	}

	/** POST addShopSignLog: shopId, memberId, type=0 → isSuccessed = coins earned, -2 already today, -1 no such shop; kept in shop_signs. */
	private void sign(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int code;
		if (shop(form.get("shopId")) == null || form.get("memberId") == null) {
			code = -1;
		} else {
			form.put("day", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			JsonArray signs = server.table("shop_signs");
			synchronized (signs) {
				if (StubServer.where(signs, form, "memberId", "shopId", "day").size() > 0) {
					code = -2;
				} else {
					JsonObject sign = new JsonObject();
					sign.addProperty("memberId", form.get("memberId"));
					sign.addProperty("shopId", form.get("shopId"));
					sign.addProperty("day", form.get("day"));
					sign.addProperty("coins", SIGN_COINS);
					signs.add(sign);
					code = SIGN_COINS;
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isSuccessed", code);
		StubServer.sendJson(ex, answer);
	}

	/** The member's check-ins (shop_signs), newest first, with the shop's name (shopname) and the day as milliseconds (dateline). */
	static JsonArray signsOf(StubServer server, String memberId) throws IOException {
		List<JsonObject> mine = new ArrayList<>();
		for (JsonElement e : server.table("shop_signs")) {
			JsonObject sign = e.getAsJsonObject();
			if (!sign.get("memberId").getAsString().equals(memberId)) continue;
			JsonObject row = sign.deepCopy();
			JsonObject shop = DealApi.find(server.table("shops"), "id", sign.get("shopId").getAsString());
			row.addProperty("shopname", shop == null ? "" : shop.get("shopName").getAsString());
			try {
				row.addProperty("dateline", "" + new SimpleDateFormat("yyyy-MM-dd").parse(sign.get("day").getAsString()).getTime());
			} catch (ParseException x) {
				throw new IOException(x);
			}
			mine.add(0, row);
		}
		mine.sort((a, b) -> b.get("day").getAsString().compareTo(a.get("day").getAsString()));
		return StubServer.rows(mine);
	}

	/** GET shopComments: shopId, pageNo, pageSize → the shop's comments, newest first. */
	private void comments(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray mine = StubServer.where(server.table("shop_comments"), form, "shopId");
		JsonArray newestFirst = new JsonArray();
		for (int i = mine.size() - 1; i >= 0; i--) newestFirst.add(mine.get(i));
		JsonObject answer = new JsonObject();
		answer.add("list", StubServer.page(newestFirst, form, 0));
		StubServer.sendJson(ex, answer);
	}

	/**
	 * POST addComment: shopId, content, hited, memberId, type=2 → isSuccessed true when the shop and the member
	 * exist; the comment's id is unique among shop and destination comments (deleteComment takes either).
	 */
	private void addComment(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject shop = shop(form.get("shopId")), member = DealApi.find(server.table("members"), "id", form.get("memberId"));
		boolean ok = shop != null && member != null && !form.getOrDefault("content", "").isEmpty();
		if (ok) {
			JsonArray rows = server.table("shop_comments");
			synchronized (rows) {
				JsonObject c = new JsonObject();
				c.addProperty("id", StubServer.nextId(rows, server.table("place_comments")));
				c.addProperty("shopId", Integer.parseInt(form.get("shopId")));
				c.addProperty("shopName", shop.get("shopName").getAsString());
				c.addProperty("memberId", form.get("memberId"));
				c.addProperty("nickname", member.get("nickname").getAsString());
				c.addProperty("content", form.get("content"));
				c.addProperty("hited", Integer.parseInt(form.getOrDefault("hited", "0")));
				c.addProperty("postTime", "" + System.currentTimeMillis());
				rows.add(c);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("isSuccessed", ok);
		StubServer.sendJson(ex, answer);
	}

	/** GET shopPicture: shopId, size → at most size photos. */
	private void photos(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray all = StubServer.where(server.table("shop_photos"), form, "shopId");
		int size = Integer.parseInt(form.getOrDefault("size", "20"));
		JsonArray out = new JsonArray();
		for (int i = 0; i < all.size() && i < size; i++) out.add(all.get(i));
		JsonObject answer = new JsonObject();
		answer.add("list", out);
		StubServer.sendJson(ex, answer);
	}

	/** GET shopEventList: shopId, status (1: the events not yet ended), pageNo, pageSize. */
	private void events(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray out = new JsonArray();
		for (JsonElement e : ofShop("deal_events", "shopId", form)) {
			if (!"1".equals(form.get("status")) || e.getAsJsonObject().get("endTime").getAsLong() > System.currentTimeMillis()) out.add(e);
		}
		JsonObject answer = new JsonObject();
		answer.add("list", StubServer.page(out, form, 0));
		StubServer.sendJson(ex, answer);
	}

	/** GET shopbranches: shopId → the other shops of the same chain. */
	private void branches(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String shopId = form.get("shopId");
		JsonArray out = new JsonArray();
		for (JsonElement e : shops()) {
			JsonObject s = e.getAsJsonObject();
			if (s.has("branchOf") && s.get("branchOf").getAsString().equals(shopId)) out.add(s);
		}
		JsonObject answer = new JsonObject();
		answer.add("list", StubServer.page(out, form, 0));
		StubServer.sendJson(ex, answer);
	}

	/** GET shopEssence: shopId → the first rows of goods, coupons, events and thematic activities with their counts. */
	private void essence(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		section(answer, "goodsList", "goodsCount", ofShop("deal_goods", "shopId", form));
		section(answer, "shopTicketList", "shopTicketCount", ofShop("deal_coupons", "shopid", form));
		section(answer, "eventList", "eventCount", ofShop("deal_events", "shopId", form));
		section(answer, "shopThematicList", "shopThematicCount", ofShop("deal_thematics", "shopId", form));
		StubServer.sendJson(ex, answer);
	}

	private static void section(JsonObject answer, String listKey, String countKey, JsonArray rows) {
		JsonArray first = new JsonArray();
		for (int i = 0; i < rows.size() && i < 3; i++) first.add(rows.get(i));
		answer.add(listKey, first);
		answer.addProperty(countKey, rows.size());
	}

	/** GET searchManualArticleList: title (keyword in the title or text), pageNo, pageSize → under manualArticleList. */
	private void searchArticles(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String keyword = form.getOrDefault("title", "");
		JsonArray out = new JsonArray();
		for (JsonElement e : server.table("shop_articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("title").getAsString().contains(keyword) || a.get("content").getAsString().contains(keyword)) {
				out.add(a);
			}
		}
		JsonObject answer = new JsonObject();
		answer.add("manualArticleList", StubServer.page(out, form, 1));
		StubServer.sendJson(ex, answer);
	}

	/** GET manualArticleShopList: manualArticleId → the article under manualArticleDetail with its shops in shopList. */
	private void articleShops(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		for (JsonElement e : server.table("shop_articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("articleId").getAsString().equals(form.get("manualArticleId"))) {
				JsonObject detail = a.deepCopy();
				detail.remove("shopIds");
				JsonArray list = new JsonArray();
				for (JsonElement id : a.getAsJsonArray("shopIds")) list.add(shop(id.getAsString()));
				detail.add("shopList", list);
				answer.add("manualArticleDetail", detail);
			}
		}
		StubServer.sendJson(ex, answer);
	}

	/**
	 * GET jDArticleList: cateId (none: every category), pageNo, pageSize → the guides under list, each with its
	 * shops as the points of its map (pointList: name, latitude, longitude).
	 */
	private void articlesByCate(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		form.put("cate", form.get("cateId"));
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.where(server.table("shop_articles"), form, "cate")) {
			JsonObject a = e.getAsJsonObject().deepCopy();
			JsonArray points = new JsonArray();
			for (JsonElement id : a.getAsJsonArray("shopIds")) {
				JsonObject shop = shop(id.getAsString()), point = new JsonObject();
				point.add("name", shop.get("shopName"));
				point.add("latitude", shop.get("latitude"));
				point.add("longitude", shop.get("longitude"));
				points.add(point);
			}
			a.add("pointList", points);
			out.add(a);
		}
		list(ex, "list", out, 1);
	}

	/** GET web/article/manualArticleDetail/{articleId} and article/detail/{articleId}: the guide's body as a web page. */
	private void articlePage(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String id = path.substring(path.lastIndexOf('/') + 1);
		for (JsonElement e : server.table("shop_articles")) {
			JsonObject a = e.getAsJsonObject();
			if (a.get("articleId").getAsString().equals(id)) {
				String html = "<html><head><meta charset=\"utf-8\"><title>" + a.get("title").getAsString()
						+ "</title></head><body><h1>" + a.get("title").getAsString() + "</h1><p>"
						+ a.get("content").getAsString() + "</p></body></html>";
				StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
				return;
			}
		}
		StubServer.send(ex, 404, "text/plain", new byte[0]);
	}
}
