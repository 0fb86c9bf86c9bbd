// Part of the stand-in backend: the paths of the app's social screens: share, chat, message box, member profiles, shake, invitations, winning records, points shop, tracking.
package com.evvenix.tourism.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

class SocialApi {
	private static final String API = "/api/mobileapp/";
	private final StubServer server;
	private final JsonArray members, merchants, dialogs, messages, memlog, invites, orderDetails, orders, winnings, gifts,
			creditRules, beaconPages;

	SocialApi(StubServer server) throws IOException {
		this.server = server;
		members = server.table("members");
		merchants = server.table("social_merchants");
		dialogs = server.table("social_dialogs");
		messages = server.table("social_messages");
		memlog = server.table("social_memlog");
		invites = server.table("social_invites");
		orderDetails = server.table("social_order_details");
		orders = server.table("deal_orders");
		winnings = server.table("social_winnings");
		gifts = server.table("social_gifts");
		creditRules = server.table("social_credit_rules");
		beaconPages = server.table("social_beacon_pages");
		// chat and message box
		server.handle(API + "dialogList", this::dialogList);
		server.handle(API + "msgList", this::msgList);
		server.handle(API + "saveMsg", this::saveMsg);
		server.handle(API + "setMsgsRead", this::setMsgsRead);
		server.handle(API + "deleteMsgDialog", this::deleteMsgDialog);
		server.handle(API + "deleteMsg", this::deleteMsg);
		// member action log
		server.handle(API + "memlogAction", this::memlogAction);
		server.handle(API + "saveMemlogAction", this::saveMemlogAction);
		// invitations
		server.handle(API + "invitePersons", this::invitePersons);
		server.handle(API + "inviteOrder", this::inviteOrder);
		server.handle(API + "hadInvitedList", this::hadInvitedList);
		server.handle(API + "inviteMeList", this::inviteMeList);
		server.handle(API + "inviteMemberRequest", this::inviteMemberRequest);
		server.handle(API + "deleteInvite", this::deleteInvite);
		// winning records
		server.handle(API + "winningRecordList", this::winningRecordList);
		server.handle(API + "winningRecord", this::winningRecord);
		// points shop and daily tasks
		server.handle(API + "findByStatus", this::findByStatus);
		server.handle(API + "creditRuleList", this::creditRuleList);
		// shake
		server.handle("/console/devices/deviceUrl/findPageUrl", this::findPageUrl);
	}

	// ---- chat and message box ----

	/** GET dialogList: sender (the member), pageNo from 0, pageSize; each conversation with its last message. */
	private void dialogList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int me = intParam(form, "sender");
		JsonArray out = new JsonArray();
		for (JsonElement e : dialogs) {
			JsonObject d = e.getAsJsonObject();
			if (!isMemberOf(d, me) || deletedBy(d, me)) continue;
			JsonObject last = null;
			int unread = 0;
			for (JsonElement m : messages) {
				JsonObject msg = m.getAsJsonObject();
				if (msg.get("dialogId").getAsInt() != d.get("id").getAsInt() || deletedBy(msg, me)) continue;
				last = msg;
				if (msg.get("receiver").getAsInt() == me && !msg.get("isRead").getAsBoolean()) unread++;
			}
			if (last == null) continue;
			JsonObject row = withNames(last);
			row.addProperty("id", d.get("id").getAsInt());
			row.addProperty("unReadCounts", unread);
			out.add(row);
		}
		sortNewestFirst(out);
		sendList(ex, StubServer.page(out, form, 0));
	}

	/** GET msgList: the messages between sender and receiver (receiverMerchants), newest first, pageNo from 0. */
	private void msgList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int me = intParam(form, "sender");
		JsonObject d = dialogOf(me, intParam(form, "receiver"), intParam(form, "receiverMerchants"));
		JsonArray out = new JsonArray();
		if (d != null) {
			for (JsonElement m : messages) {
				JsonObject msg = m.getAsJsonObject();
				if (msg.get("dialogId").getAsInt() == d.get("id").getAsInt() && !deletedBy(msg, me)) out.add(withNames(msg));
			}
		}
		sortNewestFirst(out);
		sendList(ex, StubServer.page(out, form, 0));
	}

	/** POST saveMsg: sender, receiver, receiverMerchants, content; isSuccessed 1 sent, 0 empty text, -1 no such receiver. */
	private void saveMsg(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int sender = intParam(form, "sender"), receiver = intParam(form, "receiver");
		int receiverMerchants = intParam(form, "receiverMerchants");
		String content = form.getOrDefault("content", "").trim();
		int code;
		if (content.isEmpty()) {
			code = 0;
		} else if (party(receiver, receiverMerchants) == null || party(sender, 0) == null) {
			code = -1;
		} else {
			synchronized (messages) {
				JsonObject d = dialogOf(sender, receiver, receiverMerchants);
				if (d == null) {
					d = new JsonObject();
					d.addProperty("id", StubServer.nextId(dialogs));
					d.addProperty("sender", sender);
					d.addProperty("senderMerchants", 0);
					d.addProperty("receiver", receiver);
					d.addProperty("receiverMerchants", receiverMerchants);
					dialogs.add(d);
				}
				d.remove("deletedBy");
				JsonObject msg = new JsonObject();
				msg.addProperty("id", StubServer.nextId(messages));
				msg.addProperty("dialogId", d.get("id").getAsInt());
				msg.addProperty("sender", sender);
				msg.addProperty("senderMerchants", 0);
				msg.addProperty("receiver", receiver);
				msg.addProperty("receiverMerchants", receiverMerchants);
				msg.addProperty("content", content);
				msg.addProperty("createTime", now());
				msg.addProperty("msgType", 0);
				msg.addProperty("isRead", false);
				messages.add(msg);
			}
			code = 1;
		}
		sendCode(ex, "isSuccessed", code);
	}

	/** POST setMsgsRead: msgsId "id:id:..."; isSuccessed true when any id was known. */
	private void setMsgsRead(HttpExchange ex) throws IOException {
		List<String> ids = Arrays.asList(StubServer.form(ex).getOrDefault("msgsId", "").split(":"));
		boolean any = false;
		for (JsonElement m : messages) {
			if (ids.contains(m.getAsJsonObject().get("id").getAsString())) {
				m.getAsJsonObject().addProperty("isRead", true);
				any = true;
			}
		}
		sendFlag(ex, any);
	}

	/** POST deleteMsgDialog: msgDialogId, sender; hides the conversation and its messages from the sender. */
	private void deleteMsgDialog(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int me = intParam(form, "sender");
		JsonObject d = byId(dialogs, intParam(form, "msgDialogId"));
		boolean ok = d != null && isMemberOf(d, me);
		if (ok) {
			markDeleted(d, me);
			for (JsonElement m : messages) {
				if (m.getAsJsonObject().get("dialogId").getAsInt() == d.get("id").getAsInt()) markDeleted(m.getAsJsonObject(), me);
			}
		}
		sendFlag(ex, ok);
	}

	/** POST deleteMsg: msgId, sender; hides the message from the sender. */
	private void deleteMsg(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int me = intParam(form, "sender");
		JsonObject msg = byId(messages, intParam(form, "msgId"));
		boolean ok = msg != null && (msg.get("sender").getAsInt() == me || msg.get("receiver").getAsInt() == me);
		if (ok) markDeleted(msg, me);
		sendFlag(ex, ok);
	}

	// ---- member action log ----

	/** GET memlogAction: memberId, pageNo from 0, pageSize; {member, list of the member's logged actions, newest first}. */
	private void memlogAction(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int memberId = intParam(form, "memberId");
		JsonArray list = new JsonArray();
		for (int i = memlog.size() - 1; i >= 0; i--) {
			JsonObject log = memlog.get(i).getAsJsonObject();
			if (log.get("memberId").getAsInt() == memberId) list.add(log);
		}
		JsonObject answer = new JsonObject();
		JsonObject member = byId(members, memberId);
		answer.add("member", member == null ? null : withPic(member, "headPic"));
		answer.add("list", StubServer.page(list, form, 0));
		StubServer.sendJson(ex, answer);
	}

	/** POST saveMemlogAction: memberId, objId, type, descr, actionDesc, objName, ...; isSuccessed true when kept. */
	private void saveMemlogAction(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		boolean ok = byId(members, intParam(form, "memberId")) != null && form.containsKey("type");
		if (ok) {
			synchronized (memlog) {
				JsonObject log = new JsonObject();
				log.addProperty("id", StubServer.nextId(memlog));
				log.addProperty("memberId", intParam(form, "memberId"));
				log.addProperty("type", intParam(form, "type"));
				log.addProperty("objId", intParam(form, "objId"));
				for (String key : new String[]{"objName", "descr", "actionDesc"}) log.addProperty(key, form.get(key));
				log.addProperty("happenTime", now());
				memlog.add(log);
			}
		}
		sendFlag(ex, ok);
	}

	// ---- invitations ----

	/** GET invitePersons: orderDetailId, latitude, longitude, pageNo from 1 (MemberContactFragment asks its one page as 0); members with a known location, nearest first, hadInvited 1 if invited to the order. */
	private void invitePersons(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		double lat = Double.parseDouble(form.getOrDefault("latitude", "0"));
		double lon = Double.parseDouble(form.getOrDefault("longitude", "0"));
		List<JsonObject> near = new ArrayList<>();
		for (JsonElement e : members) {
			if (e.getAsJsonObject().has("latitude")) near.add(e.getAsJsonObject());
		}
		near.sort((a, b) -> Double.compare(distance(a, lat, lon), distance(b, lat, lon)));
		JsonArray out = new JsonArray();
		for (JsonObject m : near) {
			JsonObject row = withPic(m, "headPic");
			row.addProperty("hadInvited", inviteOf(form.get("orderDetailId"), m.get("id").getAsInt()) != null ? 1 : 0);
			out.add(row);
		}
		sendList(ex, StubServer.page(out, form, "0".equals(form.get("pageNo")) ? 0 : 1));
	}

	/** POST inviteOrder: orderDetailId, invitedMemberId, type, memberId; 1 invited, -1 already, -2 no such invitee, -3 no such member. */
	private void inviteOrder(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int code;
		synchronized (invites) {
			if (byId(members, intParam(form, "memberId")) == null) {
				code = -3;
			} else if (byId(members, intParam(form, "invitedMemberId")) == null) {
				code = -2;
			} else if (inviteOf(form.get("orderDetailId"), intParam(form, "invitedMemberId")) != null) {
				code = -1;
			} else {
				JsonObject invite = new JsonObject();
				invite.addProperty("id", StubServer.nextId(invites));
				invite.addProperty("orderDetailId", form.get("orderDetailId"));
				// the order's name: the seed invitation orders, else the order made in the app (DealApi's orders)
				JsonObject detail = byId(orderDetails, intParam(form, "orderDetailId"));
				JsonObject order = DealApi.find(orders, "orderDetailId", form.get("orderDetailId"));
				invite.addProperty("orderDetailName", detail != null ? detail.get("name").getAsString()
						: order != null ? order.get("goodName").getAsString() : "");
				invite.addProperty("memberId", intParam(form, "memberId"));
				invite.addProperty("invitedMemberId", intParam(form, "invitedMemberId"));
				invite.addProperty("type", intParam(form, "type"));
				invite.addProperty("result", 0);
				invites.add(invite);
				code = 1;
			}
		}
		sendCode(ex, "isSuccessed", code);
	}

	/** GET hadInvitedList: orderDetailId, pageNo from 1; the invited members, hadInvited = 0 open, 1 agreed, 2 refused. */
	private void hadInvitedList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.where(invites, form, "orderDetailId")) {
			JsonObject invite = e.getAsJsonObject();
			JsonObject member = byId(members, invite.get("invitedMemberId").getAsInt());
			JsonObject row = withPic(member, "headPic");
			row.addProperty("hadInvited", invite.get("result").getAsInt());
			out.add(row);
		}
		sendList(ex, StubServer.page(out, form, 1));
	}

	/** GET inviteMeList: invitedMemberId, pageNo from 1; the open invitations with who invited and to what. */
	private void inviteMeList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.where(invites, form, "invitedMemberId")) {
			JsonObject invite = e.getAsJsonObject();
			if (invite.get("result").getAsInt() != 0) continue;
			JsonObject inviter = withPic(byId(members, invite.get("memberId").getAsInt()), "headPic");
			JsonObject row = new JsonObject();
			row.addProperty("id", invite.get("id").getAsInt());
			row.add("dzqMemberName", inviter.get("nickname"));
			row.add("dzqMemberHeadPic", inviter.get("headPic"));
			row.add("orderDetailName", invite.get("orderDetailName"));
			out.add(row);
		}
		sendList(ex, StubServer.page(out, form, 1));
	}

	/** POST inviteMemberRequest: result (1 agree, 2 refuse), socialInviteId; 1 done, 0 no such open invitation. */
	private void inviteMemberRequest(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		sendCode(ex, "isSuccessed", answerInvite(intParam(form, "socialInviteId"), intParam(form, "result")) ? 1 : 0);
	}

	/** POST deleteInvite: socialInviteId; the invitee turns it down (result 2); 1 done, 0 no such open invitation. */
	private void deleteInvite(HttpExchange ex) throws IOException {
		sendCode(ex, "isSuccessed", answerInvite(intParam(StubServer.form(ex), "socialInviteId"), 2) ? 1 : 0);
	}

	/**
	 * Answers the open invitation; the agreement that brings an invite order (getType 2) to its inviteNum makes the
	 * order usable, as a free order is at once: state 2 with its identifyCode.
	 */
	private boolean answerInvite(int id, int result) {
		JsonObject invite = byId(invites, id);
		if (invite == null || invite.get("result").getAsInt() != 0 || (result != 1 && result != 2)) return false;
		invite.addProperty("result", result);
		JsonObject order = DealApi.find(orders, "orderDetailId", invite.get("orderDetailId").getAsString());
		if (result == 1 && order != null && order.get("getType").getAsInt() == 2 && order.get("state").getAsInt() == 1
				&& DealApi.agreed(invites, order.get("orderDetailId").getAsString()) >= order.get("inviteNum").getAsInt()) {
			order.addProperty("state", 2);
			order.addProperty("identifyCode", DealApi.identifyCode(order.get("id").getAsInt(), order.get("targetId").getAsString()));
		}
		return true;
	}

	// ---- winning records ----

	/** GET winningRecordList: memberId, type, winingLevel (highest level shown), pageNo from 1; one row per game won, count = the prizes won in it. */
	private void winningRecordList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray out = new JsonArray();
		List<String> games = new ArrayList<>();
		for (JsonElement e : winningsOf(form)) {
			String game = e.getAsJsonObject().get("probabilityTempletId").getAsString();
			if (!games.contains(game)) {
				games.add(game);
				out.add(e.deepCopy());
			}
			JsonObject row = out.get(games.indexOf(game)).getAsJsonObject();
			row.addProperty("count", row.has("count") ? row.get("count").getAsInt() + 1 : 1);
		}
		sendList(ex, StubServer.page(out, form, 1));
	}

	/** GET winningRecord: as winningRecordList plus probabilityTempletId; every prize won in that game. */
	private void winningRecord(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		sendList(ex, StubServer.page(StubServer.where(winningsOf(form), form, "probabilityTempletId"), form, 1));
	}

	private JsonArray winningsOf(Map<String, String> form) {
		int level = Integer.parseInt(form.getOrDefault("winingLevel", "99"));
		JsonArray out = new JsonArray();
		for (JsonElement e : StubServer.where(winnings, form, "memberId", "type")) {
			if (e.getAsJsonObject().get("winingLevel").getAsInt() <= level) out.add(e);
		}
		return out;
	}

	// ---- points shop ----

	/** GET findByStatus: pageNo from 0, pageSize; the gifts on offer. */
	private void findByStatus(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray onOffer = new JsonArray();
		for (JsonElement e : gifts) {
			if (e.getAsJsonObject().get("status").getAsInt() == 1) onOffer.add(e);
		}
		sendList(ex, StubServer.page(onOffer, form, 0));
	}

	/** GET creditRuleList: the daily tasks and the coins each earns. */
	private void creditRuleList(HttpExchange ex) throws IOException {
		sendList(ex, creditRules);
	}

	// ---- shake ----

	/** POST findPageUrl: ibeacondatas = JSON array of the beacons heard; resultCode 1 with the pages of known beacons, else 0. */
	private void findPageUrl(HttpExchange ex) throws IOException {
		JsonArray heard = JsonParser.parseString(StubServer.form(ex).getOrDefault("ibeacondatas", "[]")).getAsJsonArray();
		JsonArray pages = new JsonArray();
		for (JsonElement b : heard) {
			JsonObject beacon = b.getAsJsonObject();
			for (JsonElement p : beaconPages) {
				JsonObject page = p.getAsJsonObject();
				if (page.get("uuid").getAsString().equalsIgnoreCase(field(beacon, "uuid"))
						&& page.get("major").getAsString().equals(field(beacon, "major"))
						&& page.get("minor").getAsString().equals(field(beacon, "minor"))) {
					JsonObject info = new JsonObject();
					info.add("title", page.get("title"));
					info.add("comment", page.get("comment"));
					info.addProperty("url", server.baseUrl() + page.get("url").getAsString());
					pages.add(info);
				}
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", pages.size() > 0 ? 1 : 0);
		answer.addProperty("resultMsg", pages.size() > 0 ? "成功" : "附近没有摇一摇页面");
		answer.add("deviceUrlDto", pages);
		StubServer.sendJson(ex, answer);
	}

	/** The beacon's value under the name, whatever case the client wrote it in. */
	private static String field(JsonObject beacon, String name) {
		for (Map.Entry<String, JsonElement> e : beacon.entrySet()) {
			if (e.getKey().equalsIgnoreCase(name)) return e.getValue().getAsString();
		}
		return "";
	}

	// ---- helpers ----

	private JsonObject party(int id, int merchants) {
		return byId(merchants == 1 ? this.merchants : members, id);
	}

	/** The message with the names and pictures of both sides. */
	private JsonObject withNames(JsonObject msg) {
		JsonObject row = msg.deepCopy();
		for (String side : new String[]{"sender", "receiver"}) {
			JsonObject p = party(msg.get(side).getAsInt(), msg.get(side + "Merchants").getAsInt());
			if (p == null) continue;
			row.add(side + "Name", p.get("nickname"));
			row.add(side + "Pic", withPic(p, "headPic").get("headPic"));
		}
		return row;
	}

	private JsonObject dialogOf(int member, int other, int otherMerchants) {
		for (JsonElement e : dialogs) {
			JsonObject d = e.getAsJsonObject();
			if (d.get("senderMerchants").getAsInt() == 0 && d.get("sender").getAsInt() == member
					&& d.get("receiver").getAsInt() == other && d.get("receiverMerchants").getAsInt() == otherMerchants) return d;
			if (otherMerchants == 0 && d.get("receiverMerchants").getAsInt() == 0 && d.get("receiver").getAsInt() == member
					&& d.get("sender").getAsInt() == other) return d;
		}
		return null;
	}

	private static boolean isMemberOf(JsonObject dialog, int member) {
		return dialog.get("sender").getAsInt() == member
				|| (dialog.get("receiverMerchants").getAsInt() == 0 && dialog.get("receiver").getAsInt() == member);
	}

	private static boolean deletedBy(JsonObject row, int member) {
		JsonArray by = row.getAsJsonArray("deletedBy");
		if (by == null) return false;
		for (JsonElement e : by) if (e.getAsInt() == member) return true;
		return false;
	}

	private static void markDeleted(JsonObject row, int member) {
		if (!row.has("deletedBy")) row.add("deletedBy", new JsonArray());
		row.getAsJsonArray("deletedBy").add(member);
	}

	private JsonObject inviteOf(String orderDetailId, int invitedMemberId) {
		for (JsonElement e : invites) {
			JsonObject invite = e.getAsJsonObject();
			if (invite.get("orderDetailId").getAsString().equals(orderDetailId)
					&& invite.get("invitedMemberId").getAsInt() == invitedMemberId) return invite;
		}
		return null;
	}

	private static double distance(JsonObject member, double lat, double lon) {
		double dLat = member.get("latitude").getAsDouble() - lat, dLon = member.get("longitude").getAsDouble() - lon;
		return dLat * dLat + dLon * dLon;
	}

	/** A copy of the row with its picture as an absolute URL on this server. */
	private JsonObject withPic(JsonObject row, String key) {
		JsonObject copy = row.deepCopy();
		if (row.has(key)) copy.addProperty(key, server.baseUrl() + row.get(key).getAsString());
		return copy;
	}

	private static JsonObject byId(JsonArray rows, int id) {
		for (JsonElement e : rows) {
			if (e.getAsJsonObject().get("id").getAsInt() == id) return e.getAsJsonObject();
		}
		return null;
	}

	private static void sortNewestFirst(JsonArray rows) {
		List<JsonElement> list = new ArrayList<>();
		rows.forEach(list::add);
		list.sort((a, b) -> {
			int byTime = b.getAsJsonObject().get("createTime").getAsString()
					.compareTo(a.getAsJsonObject().get("createTime").getAsString());
			return byTime != 0 ? byTime : b.getAsJsonObject().get("id").getAsInt() - a.getAsJsonObject().get("id").getAsInt();
		});
		while (rows.size() > 0) rows.remove(0);
		list.forEach(rows::add);
	}

	private static int intParam(Map<String, String> form, String key) {
		try {
			return Integer.parseInt(form.getOrDefault(key, "").trim());
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	/** The time now as the app reads times: milliseconds since 1970, as text. */
	private static String now() {
		return String.valueOf(System.currentTimeMillis());
	}

	private static void sendList(HttpExchange ex, JsonArray list) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add("list", list);
		StubServer.sendJson(ex, answer);
	}

	private static void sendCode(HttpExchange ex, String key, int code) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty(key, code);
		StubServer.sendJson(ex, answer);
	}

	private static void sendFlag(HttpExchange ex, boolean ok) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty("isSuccessed", ok);
		StubServer.sendJson(ex, answer);
	}
}
