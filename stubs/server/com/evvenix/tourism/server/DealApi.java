// Part of the stand-in backend: the paths of the app's deal screens: coupons, goods, events, game activities, orders, collections, followed shops, my comments, their preview pages, the zero-yuan sale, hot events, coupon lists and my events.
package com.evvenix.tourism.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

class DealApi {
	private final StubServer server;
	/** Coupons (CouponBean), goods (Commonbean), same-city events and game activities (ActivityBean). */
	final JsonArray coupons, goods, goodsPics, events, eventPics, thematics;
	/** Orders (OrderBean plus memberId, type 1 coupon / 2 goods / 3 event, targetId, payStatus, useState, overDate). */
	final JsonArray orders;
	/** Collections {memberId, kind ticket/goods/event, targetId, status 0 collected / 1 applied (events)}. */
	final JsonArray collects;
	final JsonArray members, shops, follows, comments, destComments;
	/** SocialApi's invitations {orderDetailId, invitedMemberId, result 0 open / 1 agreed / 2 refused}. */
	final JsonArray invites;

	DealApi(StubServer server) throws IOException {
		this.server = server;
		coupons = server.table("deal_coupons");
		goods = server.table("deal_goods");
		goodsPics = server.table("deal_goods_pics");
		events = server.table("deal_events");
		eventPics = server.table("deal_event_pics");
		thematics = server.table("deal_thematics");
		orders = server.table("deal_orders");
		collects = server.table("deal_collects");
		members = server.table("members");
		shops = server.table("shops");
		follows = server.table("shop_follows");
		comments = server.table("shop_comments");
		destComments = server.table("place_comments");
		invites = server.table("social_invites");
		// coupons and goods
		server.handle("/api/mobileapp/ticketInfo", ex -> bean(ex, null, find(coupons, "couponid", StubServer.form(ex).get("ticketId"))));
		server.handle("/api/mobileapp/addMemberTicket", ex -> collect(ex, "ticket", "ticketId"));
		server.handle("/api/mobileapp/deleteMemberTicket", ex -> uncollect(ex, "ticket", "ticketIds", "0", "isSuccessed", 1));
		server.handle("/api/mobileapp/myTicket", ex -> collected(ex, "ticket", coupons, "couponid", 0));
		server.handle("/api/mobileapp/goodsDetail", ex -> bean(ex, "goodsDetails", find(goods, "id", StubServer.form(ex).get("goodsId"))));
		server.handle("/api/mobileapp/goodsPicture", ex -> list(ex, goodsPics, 0, "goodsId"));
		server.handle("/api/mobileapp/addMemberGood", ex -> collect(ex, "goods", "goodsId"));
		server.handle("/api/mobileapp/myGoods", ex -> collected(ex, "goods", goods, "id", 1));
		server.handle("/api/mobileapp/deleteMemberGoods", ex -> uncollect(ex, "goods", "goodsIds", "0", "isSuccessed", 1));
		server.handle("/api/mobileapp/ticketList", this::ticketList);
		// txt 11 代金券: the coupons bought for a price that are still in force, pages from 1
		server.handle("/api/mobileapp/indexTicketCash", ex -> inForce(ex, StubServer.where(coupons, java.util.Collections.singletonMap("getType", "1"), "getType"), "endtime"));
		// txt 14 团购: the goods, pages from 1
		server.handle("/api/mobileapp/indexGoodsNavigateList", ex -> list(ex, goods, 1));
		// 零元抢购 (zero-yuan sale): the coupons of price 0, on sale each day from 12 o'clock to midnight
		server.handle("/api/mobileapp/indexZeroBuy", this::zeroBuy);
		server.handle("/api/mobileapp/indexZeroBuyTime", ex -> {
			JsonObject answer = new JsonObject();
			answer.add("jsonZeroBuyTime", zeroBuyTime());
			StubServer.sendJson(ex, answer);
		});
		// events and game activities
		server.handle("/api/mobileapp/eventDetail", ex -> {
			JsonObject event = find(events, "id", StubServer.form(ex).get("eventId"));
			if (event != null) event.addProperty("nowTime", "" + System.currentTimeMillis());
			bean(ex, "event", event);
		});
		server.handle("/api/mobileapp/attendEventMembers", this::attendEventMembers);
		server.handle("/api/mobileapp/eventPicture", ex -> list(ex, eventPics, 0, "eventId"));
		server.handle("/api/mobileapp/enrollEvent", this::enrollEvent);
		server.handle("/api/mobileapp/myEvent", this::myEvent);
		server.handle("/api/mobileapp/cancelEvent", ex -> uncollect(ex, "event", "eventIds", "0", "isSuccessed", true));
		// 我的活动 deletes by memberId and eventId: the member's collected and applied rows of the event go
		server.handle("/api/mobileapp/deleteMyEvent", ex -> uncollect(ex, "event", "eventId", null, "isSuccessed", true));
		server.handle("/api/mobileapp/eventList", this::eventList);
		server.handle("/api/mobileapp/shopThematicDetail", ex -> bean(ex, "shopThematicDetail", find(thematics, "id", StubServer.form(ex).get("shopThematicId"))));
		// txt 10: the game activities still in force, pages from 1
		server.handle("/api/mobileapp/thematicList", ex -> inForce(ex, thematics, "endTime"));
		// the pages the chat's link messages and the game's 去玩 open on the mobile host
		server.handle("/preview/", this::preview);
		// orders
		server.handle("/api/mobileapp/addOrder", this::addOrder);
		server.handle("/api/mobileapp/orderList", ex -> {
			Map<String, String> form = StubServer.form(ex);
			JsonArray rows = new JsonArray();
			for (JsonElement e : StubServer.page(StubServer.where(orders, form, "memberId", "type", "payStatus", "useState", "overDate"), form, 1)) {
				rows.add(withInvited(e.getAsJsonObject()));
			}
			list(ex, rows);
		});
		server.handle("/api/mobileapp/orderDetail", ex -> bean(ex, "orderDetail", withInvited(find(orders, "orderDetailId", StubServer.form(ex).get("orderDetailId")))));
		// followed shops (unfollowing is ShopApi's cancelConcern, on the same table)
		server.handle("/api/mobileapp/myShop", this::myShop);
		// my comments (my destination comments are PlaceApi's myDestCommentList)
		server.handle("/api/mobileapp/myCommentList", ex -> list(ex, comments, 1, "memberId"));
		server.handle("/api/mobileapp/deleteComment", ex -> {
			Map<String, String> form = StubServer.form(ex);
			boolean removed = removeAll(comments, form.get("memberId"), "id", form.get("commentIds"))
					| removeAll(destComments, form.get("memberId"), "id", form.get("commentIds"));
			answer(ex, "isSuccessed", removed ? 1 : 0);
		});
	}

	/** The row whose field equals the value, or null. */
	static JsonObject find(JsonArray rows, String field, String value) {
		for (JsonElement e : rows) {
			JsonObject row = e.getAsJsonObject();
			if (row.has(field) && row.get(field).getAsString().equals(value)) return row;
		}
		return null;
	}

	/** A copy of the order with hadInvitedNum, the number of invitations agreed to for it; null for no order. */
	private JsonObject withInvited(JsonObject order) {
		if (order == null) return null;
		JsonObject copy = order.deepCopy();
		copy.addProperty("hadInvitedNum", "" + agreed(invites, order.get("orderDetailId").getAsString()));
		return copy;
	}

	/** The number of invitations agreed to (result 1) for the order. */
	static int agreed(JsonArray invites, String orderDetailId) {
		return StubServer.where(invites, java.util.Map.of("orderDetailId", orderDetailId, "result", "1"), "orderDetailId", "result").size();
	}

	/** The code the shop checks a usable order by (shown under its QR code). */
	static String identifyCode(int orderId, String targetId) {
		return String.format("%08d", (orderId * 7919L + Long.parseLong(targetId)) % 100000000L);
	}

	/** The row as a whole object, or under the key; a missing row gives an empty object. */
	private static void bean(HttpExchange ex, String key, JsonObject row) throws IOException {
		JsonObject answer = row == null ? new JsonObject() : row.deepCopy();
		if (key != null) {
			answer = new JsonObject();
			if (row != null) answer.add(key, row);
		}
		StubServer.sendJson(ex, answer);
	}

	private static void list(HttpExchange ex, JsonArray rows) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add("list", rows);
		StubServer.sendJson(ex, answer);
	}

	/** One page of the rows matching the request's values of the keys. */
	private static void list(HttpExchange ex, JsonArray rows, int firstPage, String... keys) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		list(ex, StubServer.page(StubServer.where(rows, form, keys), form, firstPage));
	}

	private static void answer(HttpExchange ex, String key, Object value) throws IOException {
		JsonObject answer = new JsonObject();
		if (value instanceof Boolean) answer.addProperty(key, (Boolean) value);
		else answer.addProperty(key, (Number) value);
		StubServer.sendJson(ex, answer);
	}

	/** The member's rows of the kind and status (any status when null). */
	private JsonArray collectsOf(String memberId, String kind, String status) {
		JsonArray out = new JsonArray();
		for (JsonElement e : collects) {
			JsonObject c = e.getAsJsonObject();
			if (c.get("memberId").getAsString().equals(memberId) && c.get("kind").getAsString().equals(kind)
					&& (status == null || c.get("status").getAsString().equals(status))) out.add(c);
		}
		return out;
	}

	/** POST memberId + the target id: isSuccessed 1 collected, 0 already collected. */
	private void collect(HttpExchange ex, String kind, String idKey) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int code = 0;
		synchronized (collects) {
			boolean had = false;
			for (JsonElement c : collectsOf(form.get("memberId"), kind, "0")) {
				had |= c.getAsJsonObject().get("targetId").getAsString().equals(form.get(idKey));
			}
			if (!had && form.get("memberId") != null && form.get(idKey) != null) {
				collects.add(collectRow(form.get("memberId"), kind, form.get(idKey), "0"));
				code = 1;
			}
		}
		answer(ex, "isSuccessed", code);
	}

	private static JsonObject collectRow(String memberId, String kind, String targetId, String status) {
		JsonObject row = new JsonObject();
		row.addProperty("memberId", memberId);
		row.addProperty("kind", kind);
		row.addProperty("targetId", targetId);
		row.addProperty("status", status);
		return row;
	}

	/**
	 * POST memberId + ids ("a,b"): removes the member's rows of the kind and status (any when null); answers the
	 * success value when any was removed, else the failure value.
	 */
	private void uncollect(HttpExchange ex, String kind, String idsKey, String status, String key, Object success) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		boolean removed = false;
		synchronized (collects) {
			for (JsonElement c : collectsOf(form.get("memberId"), kind, status)) {
				for (String id : String.valueOf(form.get(idsKey)).split(",")) {
					if (c.getAsJsonObject().get("targetId").getAsString().equals(id)) removed |= collects.remove(c);
				}
			}
		}
		answer(ex, key, removed ? success : success instanceof Boolean ? (Object) false : (Object) 0);
	}

	/** The member's collected items of the kind, paged from firstPage. */
	private void collected(HttpExchange ex, String kind, JsonArray items, String idField, int firstPage) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray rows = new JsonArray();
		for (JsonElement c : collectsOf(form.get("memberId"), kind, "0")) {
			JsonObject item = find(items, idField, c.getAsJsonObject().get("targetId").getAsString());
			if (item != null) rows.add(item);
		}
		list(ex, StubServer.page(rows, form, firstPage));
	}

	/** Removes the member's rows whose field is one of the ids ("a,b"); true when any was removed. */
	private static boolean removeAll(JsonArray rows, String memberId, String field, String ids) {
		boolean removed = false;
		synchronized (rows) {
			for (String id : String.valueOf(ids).split(",")) {
				for (int i = rows.size() - 1; i >= 0; i--) {
					JsonObject row = rows.get(i).getAsJsonObject();
					if (row.get("memberId").getAsString().equals(memberId) && row.get(field).getAsString().equals(id)) {
						rows.remove(i);
						removed = true;
					}
				}
			}
		}
		return removed;
	}

	/** GET eventId: the members holding an order for the event. */
	private void attendEventMembers(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray rows = new JsonArray();
		for (JsonElement e : orders) {
			JsonObject order = e.getAsJsonObject();
			if ("3".equals(order.get("type").getAsString()) && order.get("targetId").getAsString().equals(form.get("eventId"))) {
				JsonObject member = find(members, "id", order.get("memberId").getAsString());
				if (member != null) rows.add(member);
			}
		}
		list(ex, rows);
	}

	/**
	 * POST memberId, status (0 collect / 1 apply with phone and name), eventId, type: isSuccessed 1 done, -1 done
	 * before, -2 the application has not started, -3 it has ended, 0 unknown event or missing values.
	 */
	private void enrollEvent(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject event = find(events, "id", form.get("eventId"));
		String status = form.get("status");
		int code = 0;
		synchronized (collects) {
			if (event == null || form.get("memberId") == null || !("0".equals(status) || "1".equals(status))
					|| "1".equals(status) && (isEmpty(form.get("phone")) || isEmpty(form.get("name")))) {
				code = 0;
			} else if (collectsOf(form.get("memberId"), "event", status).toString().contains("\"targetId\":\"" + form.get("eventId") + "\"")) {
				code = -1;
			} else if ("1".equals(status) && System.currentTimeMillis() < event.get("validTime").getAsLong()) {
				code = -2;
			} else if ("1".equals(status) && System.currentTimeMillis() > event.get("pastTime").getAsLong()) {
				code = -3;
			} else {
				JsonObject row = collectRow(form.get("memberId"), "event", form.get("eventId"), status);
				if ("1".equals(status)) {
					row.addProperty("name", form.get("name"));
					row.addProperty("phone", form.get("phone"));
				}
				collects.add(row);
				code = 1;
			}
		}
		answer(ex, "isSuccessed", code);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	/**
	 * GET memberId, memEventStatus (0 collected / 1 applied), pageNo from 1, pageSize: the member's events. 我的活动
	 * (ActivityListFragment4) asks by status instead (2 not ended / 3 ended), for the events the member collected
	 * or applied for, pages from 0.
	 */
	private void myEvent(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String status = form.get("status");
		JsonArray rows = new JsonArray();
		for (JsonElement c : collectsOf(form.get("memberId"), "event", status == null ? form.getOrDefault("memEventStatus", "0") : null)) {
			JsonObject event = find(events, "id", c.getAsJsonObject().get("targetId").getAsString());
			if (event != null && !rows.contains(event) && inPhase(event, status)) rows.add(event);
		}
		list(ex, StubServer.page(rows, form, status == null ? 1 : 0));
	}

	/** Whether the event is in the phase the status names: 1 not started, 2 not ended, 3 ended; any other, all events. */
	private static boolean inPhase(JsonObject event, String status) {
		long now = System.currentTimeMillis();
		if ("1".equals(status)) return event.get("startTime").getAsLong() > now;
		if ("2".equals(status)) return event.get("endTime").getAsLong() > now;
		if ("3".equals(status)) return event.get("endTime").getAsLong() <= now;
		return true;
	}

	/**
	 * GET eventList (RobActivity 热门活动): pageNo from 1, pageSize, sponsor=1, status (see {@link #inPhase}), cateId and
	 * areaId (of the event's shop, a top or sub id), order "4,0" newest, "1,0" most joined, "5,0" starting first.
	 */
	private void eventList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : ofShopsIn(events, "shopId", form)) {
			if (inPhase(e.getAsJsonObject(), form.get("status"))) found.add(e.getAsJsonObject());
		}
		StubServer.sort(found, form.getOrDefault("order", ""), "id", "joins");
		if (form.getOrDefault("order", "").startsWith("5,")) found.sort(Comparator.comparingLong((JsonObject e) -> e.get("startTime").getAsLong()));
		list(ex, StubServer.page(StubServer.rows(found), form, 1));
	}

	/**
	 * GET ticketList: pageNo, pageSize, cateId and areaId (of the coupon's shop), order "4,0" newest, "1,0" most
	 * bought, else as listed; longitude/latitude put the nearest first. CouponListFragment (Btn 2) always sends an
	 * order and pages from 1; 我的附近's CouponListFragment4 sends none and pages from 0, as the shop list beside it.
	 */
	private void ticketList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : ofShopsIn(coupons, "shopid", form)) found.add(e.getAsJsonObject());
		StubServer.sort(found, form.getOrDefault("order", ""), "couponid", "buyNum");
		if (form.containsKey("latitude")) found.sort(PlaceApi.nearest(form));
		list(ex, StubServer.page(StubServer.rows(found), form, form.containsKey("order") ? 1 : 0));
	}

	/** The rows whose shop (the shop id under shopKey) is of the request's cateId and areaId (a top or sub id). */
	private JsonArray ofShopsIn(JsonArray rows, String shopKey, Map<String, String> form) {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			JsonObject shop = find(shops, "id", e.getAsJsonObject().get(shopKey).getAsString());
			if (shop != null && PlaceApi.is(shop, form.get("cateId"), "cateId", "subCateId") && PlaceApi.is(shop, form.get("areaId"), "areaId", "subAreaId")) out.add(e);
		}
		return out;
	}

	/** GET status=1, pageNo from 1, pageSize: the rows whose end time (under endKey) is still to come. */
	private static void inForce(HttpExchange ex, JsonArray rows, String endKey) throws IOException {
		JsonArray out = new JsonArray();
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get(endKey).getAsLong() > System.currentTimeMillis()) out.add(e);
		}
		list(ex, StubServer.page(out, StubServer.form(ex), 1));
	}

	/** Today's zero-yuan sale: openTime today at 12 o'clock, closeTime at midnight, nowTime the server's clock. */
	private static JsonObject zeroBuyTime() {
		Calendar day = Calendar.getInstance();
		long now = day.getTimeInMillis();
		day.set(Calendar.HOUR_OF_DAY, 12);
		day.set(Calendar.MINUTE, 0);
		day.set(Calendar.SECOND, 0);
		day.set(Calendar.MILLISECOND, 0);
		JsonObject time = new JsonObject();
		time.addProperty("openTime", "" + day.getTimeInMillis());
		time.addProperty("closeTime", "" + (day.getTimeInMillis() + 12 * 3600 * 1000L));
		time.addProperty("nowTime", "" + now);
		return time;
	}

	/**
	 * GET indexZeroBuy: status=1, shopType=1, pageNo from 1, pageSize, order: the coupons of price 0 with the sale's
	 * times, what remains of them and the members who got one (their coupon orders).
	 */
	private void zeroBuy(HttpExchange ex) throws IOException {
		JsonObject time = zeroBuyTime();
		JsonArray rows = new JsonArray();
		for (JsonElement e : StubServer.where(coupons, java.util.Collections.singletonMap("price", "0"), "price")) {
			JsonObject coupon = e.getAsJsonObject().deepCopy();
			for (String key : time.keySet()) coupon.add(key, time.get(key));
			coupon.addProperty("remain", "" + (coupon.get("allNum").getAsInt() - coupon.get("buyNum").getAsInt()));
			JsonArray got = new JsonArray();
			for (JsonElement o : orders) {
				JsonObject order = o.getAsJsonObject();
				JsonObject member = find(members, "id", order.get("memberId").getAsString());
				if ("1".equals(order.get("type").getAsString()) && order.get("targetId").getAsString().equals(coupon.get("couponid").getAsString()) && member != null) got.add(member);
			}
			coupon.add("memberList", got);
			rows.add(coupon);
		}
		list(ex, StubServer.page(rows, StubServer.form(ex), 1));
	}

	/**
	 * GET preview/ticketdetail?ticketId, goodsdetail?goodsId, eventdetail?eventId, gamepreview?activitieId (with
	 * shopId, and memberId for the game): a plain page of the coupon, goods, event or game with its rule and prizes;
	 * 404 for an unknown one.
	 */
	private void preview(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String kind = ex.getRequestURI().getPath().substring("/preview/".length());
		JsonObject c = find(coupons, "couponid", form.get("ticketId")), g = find(goods, "id", form.get("goodsId"));
		JsonObject e = find(events, "id", form.get("eventId")), t = find(thematics, "id", form.get("activitieId"));
		if (kind.equals("ticketdetail") && c != null) {
			page(ex, c.get("subject"), "shop/" + c.get("shopid").getAsString() + "/" + c.get("picture").getAsString(), price(c, "price"), c.get("useRule").getAsString());
		} else if (kind.equals("goodsdetail") && g != null) {
			page(ex, g.get("name"), "goods/" + g.get("shopId").getAsString() + "/" + g.get("pic").getAsString(), "¥" + g.get("purchasePrice").getAsString(), g.get("detail").getAsString());
		} else if (kind.equals("eventdetail") && e != null) {
			page(ex, e.get("title"), "goods/" + e.get("shopId").getAsString() + "/" + e.get("poster").getAsString(), price(e, "fee"), e.get("place").getAsString() + "：" + e.get("details").getAsString());
		} else if (kind.equals("gamepreview") && t != null) {
			page(ex, t.get("title"), "thematic/" + t.get("pic").getAsString(), t.get("introduction").getAsString(),
					"活动规则：" + t.get("rule").getAsString(), "奖品设置：<br>" + t.get("prizeDetail").getAsString().replace("\n", "<br>"));
		} else {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** What a coupon or event costs by its getType: 0 free, 1 the price under priceKey, 2 free for inviting peopleSum friends. */
	private static String price(JsonObject row, String priceKey) {
		int getType = row.get("getType").getAsInt();
		return getType == 1 ? "¥" + row.get(priceKey).getAsString() : getType == 2 ? "邀请" + row.get("peopleSum").getAsString() + "人免费" : "免费";
	}

	/** A plain HTML page: the name as title and heading, the picture (under pictures/lxq/), then the lines. */
	private static void page(HttpExchange ex, JsonElement name, String pic, String... lines) throws IOException {
		StringBuilder html = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(name.getAsString())
				.append("</title></head><body><h1>").append(name.getAsString()).append("</h1><img src=\"/pictures/lxq/").append(pic).append("\">");
		for (String line : lines) html.append("<p>").append(line).append("</p>");
		StubServer.send(ex, 200, "text/html; charset=utf-8", html.append("</body></html>").toString().getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * POST memberId, targetId, type (1 coupon, 2 goods, 3 event), num: isSuccessed = the new orderDetailId, -1 when
	 * the member already holds a free or invite order for the target, 0 for an unknown target.
	 */
	private void addOrder(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String type = form.getOrDefault("type", ""), targetId = form.get("targetId"), memberId = form.get("memberId");
		JsonObject target = "1".equals(type) ? find(coupons, "couponid", targetId)
				: "2".equals(type) ? find(goods, "id", targetId) : "3".equals(type) ? find(events, "id", targetId) : null;
		JsonObject member = find(members, "id", memberId);
		int code = 0;
		synchronized (orders) {
			if (target != null && member != null) {
				// goods are always bought; coupons and events carry getType 0 free, 1 paid, 2 invite
				int getType = "2".equals(type) ? 1 : target.get("getType").getAsInt();
				if (getType != 1 && StubServer.where(orders, form, "memberId", "type", "targetId").size() > 0) {
					code = -1;
				} else {
					code = StubServer.nextId(orders);
					String price = "1".equals(type) ? target.get("price").getAsString()
							: "2".equals(type) ? target.get("purchasePrice").getAsString() : target.get("fee").getAsString();
					String num = getType == 1 ? form.getOrDefault("num", "1") : "1";
					JsonObject order = new JsonObject();
					order.addProperty("id", code);
					order.addProperty("orderDetailId", "" + code);
					order.addProperty("memberId", memberId);
					order.addProperty("type", type);
					order.addProperty("targetId", targetId);
					order.addProperty("1".equals(type) ? "ticketId" : "2".equals(type) ? "goodsId" : "eventId", targetId);
					order.addProperty("goodName", target.has("subject") ? target.get("subject").getAsString()
							: target.has("name") ? target.get("name").getAsString() : target.get("title").getAsString());
					order.addProperty("goodPrice", price);
					order.addProperty("num", num);
					order.addProperty("orderTotal", new java.math.BigDecimal(price).multiply(new java.math.BigDecimal(num)).stripTrailingZeros().toPlainString());
					order.addProperty("getType", getType);
					// invite: the coupon's or event's number of friends to invite
					order.addProperty("inviteNum", getType == 2 ? target.get("peopleSum").getAsString() : "0");
					// free: unused at once; paid: waiting for payment; invite: waiting for the invited friends
					order.addProperty("state", getType == 0 ? 0 : 1);
					order.addProperty("payStatus", getType == 1 ? "0" : "1");
					order.addProperty("useState", "0");
					order.addProperty("overDate", "0");
					String shopId = target.has("shopid") ? target.get("shopid").getAsString() : target.get("shopId").getAsString();
					order.addProperty("shopId", shopId);
					order.addProperty("shopName", target.has("shopname") ? target.get("shopname").getAsString() : target.get("shopName").getAsString());
					order.addProperty("pic", target.has("picture") ? target.get("picture").getAsString() : target.get("pic").getAsString());
					order.addProperty("applyTime", System.currentTimeMillis());
					order.addProperty("orderNumber", String.format("LX%d%04d", System.currentTimeMillis() / 1000, code));
					order.addProperty("identifyCode", getType == 0 ? identifyCode(code, targetId) : "");
					order.addProperty("memberPhone", member.get("phone").getAsString());
					orders.add(order);
				}
			}
		}
		answer(ex, "isSuccessed", code);
	}

	/** POST pageNo (from 0 for FocusShopFragment), pageSize, memberId: the member's followed shops. */
	private void myShop(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray rows = new JsonArray();
		for (JsonElement e : StubServer.where(follows, form, "memberId")) {
			JsonObject shop = find(shops, "id", e.getAsJsonObject().get("shopId").getAsString());
			if (shop != null) {
				JsonObject item = shop.deepCopy();
				item.addProperty("logo", server.baseUrl() + shop.get("logo").getAsString());
				rows.add(item);
			}
		}
		list(ex, StubServer.page(rows, form, 0));
	}
}
