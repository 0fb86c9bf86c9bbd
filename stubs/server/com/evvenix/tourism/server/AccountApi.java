// Part of the stand-in backend: the paths of the app's account screens: login, third-party login, register, password, profile, residence city, phone, settings, feedback, update check; points ranking and coin records; complaints.
package com.evvenix.tourism.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class AccountApi {
	private final StubServer server;
	/** Uploaded avatars by member id, served at account/headpic/ID.jpg. */
	private final Map<String, byte[]> headPics = new ConcurrentHashMap<>();

	AccountApi(StubServer server) {
		this.server = server;
		server.handle("/api/mobileapp/login", this::login);
		server.handle("/api/mobileapp/getMemThirdparty", this::thirdLogin);
		server.handle("/api/mobileapp/checkPhone", this::checkPhone);
		server.handle("/api/mobileapp/resetPassword", this::resetPassword);
		server.handle("/api/mobileapp/memberInfo", this::memberInfo);
		server.handle("/api/mobileapp/myDetail", this::memberInfo);
		server.handle("/api/mobileapp/updateMemberInfo", this::updateMemberInfo);
		server.handle("/api/mobileapp/uploadHeadPic", this::uploadHeadPic);
		server.handle("/api/mobileapp/saveBoard", this::saveBoard);
		server.handle("/api/check_app_update", this::latestVersion);
		server.handle("/api/mobileapp/saveTripSuggest", this::saveTripSuggest);
		// points ranking and coin records
		server.handle("/api/mobileapp/myScoreSort", this::scoreSort);
		server.handle("/api/mobileapp/myScoreList", this::scoreList);
		server.handle("/account/headpic/", this::headPic);
	}

	private JsonArray members() throws IOException {
		return server.table("members");
	}

	private JsonObject member(String key, String value) throws IOException {
		if (value == null) return null;
		for (JsonElement e : members()) {
			JsonObject m = e.getAsJsonObject();
			if (m.has(key) && m.get(key).getAsString().equals(value)) return m;
		}
		return null;
	}

	/** The member as the app reads it: the avatar as an absolute URL. */
	private JsonObject shown(JsonObject member) {
		JsonObject out = member.deepCopy();
		String pic = member.has("headPic") ? member.get("headPic").getAsString() : "";
		if (!pic.isEmpty() && !pic.startsWith("http")) out.addProperty("headPic", server.baseUrl() + pic);
		return out;
	}

	private static void status(HttpExchange ex, String key, int code) throws IOException {
		JsonObject answer = new JsonObject();
		answer.addProperty(key, code);
		StubServer.sendJson(ex, answer);
	}

	/** POST login: phone (or nickname / e-mail), password (MD5) → isSuccessed = member id, −1 no user, −2 wrong password. */
	private void login(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String account = form.get("phone");
		JsonObject m = member("phone", account);
		if (m == null) m = member("nickname", account);
		if (m == null) m = member("email", account);
		int code;
		if (m == null) code = -1;
		else if (!m.has("password") || !m.get("password").getAsString().equals(form.get("password"))) code = -2;
		else code = m.get("id").getAsInt();
		status(ex, "isSuccessed", code);
	}

	/** POST getMemThirdparty: uid, nickname, logo, gender, thirdType ... → memThirdparty{member}; a new uid makes a member. */
	private void thirdLogin(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String thirdKey = form.get("thirdType") + ":" + form.get("uid");
		JsonObject m;
		synchronized (this) {
			m = member("thirdKey", thirdKey);
			if (m == null) {
				m = new JsonObject();
				m.addProperty("id", StubServer.nextId(members()));
				m.addProperty("thirdKey", thirdKey);
				m.addProperty("nickname", form.get("nickname"));
				m.addProperty("headPic", form.getOrDefault("logo", ""));
				m.addProperty("sex", form.get("gender"));
				if (form.containsKey("city")) m.addProperty("cityCode", form.get("city"));
				members().add(m);
			}
		}
		JsonObject user = new JsonObject();
		user.add("member", shown(m));
		JsonObject answer = new JsonObject();
		answer.add("memThirdparty", user);
		StubServer.sendJson(ex, answer);
	}

	/** GET checkPhone: phone → isSuccessed 0 free, 1 taken, −1 not a mobile number. */
	private void checkPhone(HttpExchange ex) throws IOException {
		String phone = StubServer.form(ex).get("phone");
		int code = phone == null || !phone.matches("1[3-9]\\d{9}") ? -1 : member("phone", phone) != null ? 1 : 0;
		status(ex, "isSuccessed", code);
	}

	/** POST resetPassword: phone, password (MD5) → sets the password; a new phone registers a member. isSuccessed 1 / −1. */
	private void resetPassword(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String phone = form.get("phone"), password = form.get("password");
		if (phone == null || password == null || password.isEmpty()) {
			status(ex, "isSuccessed", -1);
			return;
		}
		synchronized (this) {
			JsonObject m = member("phone", phone);
			if (m == null) {
				m = new JsonObject();
				m.addProperty("id", StubServer.nextId(members()));
				m.addProperty("phone", phone);
				m.addProperty("nickname", phone);
				members().add(m);
			}
			m.addProperty("password", password);
		}
		status(ex, "isSuccessed", 1);
	}

	/** POST memberInfo (read as the member) and GET myDetail (read as UserInfo): memberId → {member}; an unknown id answers without a member. */
	private void memberInfo(HttpExchange ex) throws IOException {
		JsonObject m = member("id", StubServer.form(ex).get("memberId"));
		JsonObject answer = new JsonObject();
		if (m != null) answer.add("member", shown(m));
		StubServer.sendJson(ex, answer);
	}

	/** POST updateMemberInfo: memberId, type (0 nickname, 1 residence, 4 phone, 5 password), memberInfo → retCode 1 / 0 / −1. */
	private void updateMemberInfo(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject m = member("id", form.get("memberId"));
		String value = form.get("memberInfo");
		Map<String, String> fields = new HashMap<>();
		fields.put("0", "nickname");
		fields.put("1", "cityCode");
		fields.put("4", "phone");
		fields.put("5", "password");
		String field = fields.get(form.get("type"));
		if (m == null || field == null || value == null || value.trim().isEmpty()) {
			status(ex, "retCode", 0);
			return;
		}
		synchronized (this) {
			JsonObject other = member(field, value);
			if ("phone".equals(field) && other != null && other != m) {
				status(ex, "retCode", -1);
				return;
			}
			m.addProperty(field, value);
		}
		status(ex, "retCode", 1);
	}

	/** POST uploadHeadPic (multipart): memberId, file → the member's new avatar; isSuccessed 1 / 0. */
	private void uploadHeadPic(HttpExchange ex) throws IOException {
		Map<String, byte[]> parts = multipart(ex);
		byte[] id = parts.get("memberId"), file = parts.get("file");
		JsonObject m = id == null ? null : member("id", new String(id, StandardCharsets.UTF_8));
		if (m == null || file == null || file.length == 0) {
			status(ex, "isSuccessed", 0);
			return;
		}
		String memberId = m.get("id").getAsString();
		headPics.put(memberId, file);
		m.addProperty("headPic", "account/headpic/" + memberId + ".jpg");
		status(ex, "isSuccessed", 1);
	}

	/** GET account/headpic/ID.jpg: the uploaded avatar. */
	private void headPic(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/account/headpic/".length());
		byte[] pic = headPics.get(name.replace(".jpg", ""));
		if (pic == null) StubServer.send(ex, 404, "text/plain", new byte[0]);
		else StubServer.send(ex, 200, "image/jpeg", pic);
	}

	/** POST saveBoard: contact, content, clientType, questionType → kept in account_feedback; isSuccessed true / false. */
	private void saveBoard(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		boolean ok = form.get("content") != null && !form.get("content").trim().isEmpty()
				&& form.get("contact") != null && !form.get("contact").trim().isEmpty();
		if (ok) keep(form);
		JsonObject answer = new JsonObject();
		answer.addProperty("isSuccessed", ok);
		StubServer.sendJson(ex, answer);
	}

	/** GET check_app_update (the update agent's stand-in path): the latest published version {versionCode, version, updateLog}. */
	private void latestVersion(HttpExchange ex) throws IOException {
		JsonObject latest = new JsonObject();
		for (JsonElement e : server.table("account_versions")) {
			JsonObject v = e.getAsJsonObject();
			if (!latest.has("versionCode") || v.get("versionCode").getAsInt() > latest.get("versionCode").getAsInt()) latest = v;
		}
		StubServer.sendJson(ex, latest);
	}

	/** Keeps the form's fields as a row of account_feedback. */
	private void keep(Map<String, String> form) throws IOException {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> e : form.entrySet()) row.addProperty(e.getKey(), e.getValue());
		JsonArray board = server.table("account_feedback");
		synchronized (board) {
			row.addProperty("id", StubServer.nextId(board));
			board.add(row);
		}
	}

	/** POST saveTripSuggest: memberId, content, contact, clientFlag → kept in account_feedback; resultCode 1 / 0 with resultMsg. */
	private void saveTripSuggest(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		boolean ok = member("id", form.get("memberId")) != null && !form.getOrDefault("content", "").trim().isEmpty()
				&& !form.getOrDefault("contact", "").trim().isEmpty();
		if (ok) keep(form);
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", ok ? 1 : 0);
		answer.addProperty("resultMsg", ok ? "提交成功" : "提交失败");
		StubServer.sendJson(ex, answer);
	}

	/** GET myScoreSort: memberId, pageNo from 0, pageSize → totalCount = the member's place, list = members by score, highest first, with sortNumber. */
	private void scoreSort(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		List<JsonObject> ranked = new ArrayList<>();
		for (JsonElement e : members()) ranked.add(e.getAsJsonObject());
		ranked.sort((a, b) -> score(b) - score(a));
		JsonArray list = new JsonArray();
		JsonObject answer = new JsonObject();
		for (JsonObject m : ranked) {
			JsonObject row = shown(m);
			row.addProperty("sortNumber", "" + (list.size() + 1));
			if (m.get("id").getAsString().equals(form.get("memberId"))) answer.addProperty("totalCount", "" + (list.size() + 1));
			list.add(row);
		}
		answer.add("list", StubServer.page(list, form, 0));
		StubServer.sendJson(ex, answer);
	}

	private static int score(JsonObject member) {
		String score = member.has("score") ? member.get("score").getAsString() : "";
		return score.isEmpty() ? 0 : Integer.parseInt(score);
	}

	/** GET myScoreList: memberId, pageNo from 0, pageSize → {member, list}: the coins the member's check-ins earned, newest first. */
	private void scoreList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject m = member("id", form.get("memberId"));
		JsonArray list = new JsonArray();
		for (JsonElement e : ShopApi.signsOf(server, form.get("memberId"))) {
			JsonObject sign = e.getAsJsonObject(), row = new JsonObject();
			row.addProperty("actionDesc", "店铺签到");
			row.add("objName", sign.get("shopname"));
			row.add("score", sign.get("coins"));
			row.add("happenTime", sign.get("dateline"));
			list.add(row);
		}
		JsonObject answer = new JsonObject();
		if (m != null) answer.add("member", shown(m));
		answer.add("list", StubServer.page(list, form, 0));
		StubServer.sendJson(ex, answer);
	}

	/** The parts of a multipart/form-data body by name, plus the query parameters. */
	private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
		Map<String, byte[]> out = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		if (query != null) {
			for (String part : query.split("&")) {
				int eq = part.indexOf('=');
				if (eq > 0) out.put(java.net.URLDecoder.decode(part.substring(0, eq), "UTF-8"),
						java.net.URLDecoder.decode(part.substring(eq + 1), "UTF-8").getBytes(StandardCharsets.UTF_8));
			}
		}
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type == null || !type.contains("boundary=")) return out;
		byte[] body = readAll(ex.getRequestBody());
		byte[] boundary = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
		int at = indexOf(body, boundary, 0);
		while (at >= 0) {
			int headStart = at + boundary.length + 2;
			int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
			int next = indexOf(body, boundary, headStart);
			if (headEnd < 0 || next < 0) break;
			String head = new String(body, headStart, headEnd - headStart, StandardCharsets.UTF_8);
			int n = head.indexOf("name=\"");
			if (n >= 0) {
				String name = head.substring(n + 6, head.indexOf('"', n + 6));
				byte[] value = new byte[next - 2 - (headEnd + 4)];
				System.arraycopy(body, headEnd + 4, value, 0, value.length);
				out.put(name, value);
			}
			at = next;
		}
		return out;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) if (data[i + j] != pattern[j]) continue outer;
			return i;
		}
		return -1;
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		in.close();
		return buf.toByteArray();
	}
}
