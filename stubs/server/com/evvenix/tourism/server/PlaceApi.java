// Part of the stand-in backend: the paths of the app's destination screens: liked destinations, destination comments with photos, uploads, shops near a destination, maps, photos, the member's destination comments, a topic's destinations on a map and travel-note comments.
package com.evvenix.tourism.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class PlaceApi {
	private static final File IMG = new File(System.getProperty("stub.data", "stubs/server/data"), "img");
	private final JsonArray destinations, likes, comments, shopComments, members, shops, categories, areas, tripComments;
	/** Uploaded pictures by attachment id: {id, name, picName, pathCode}; their bytes in {@link #files}. */
	final Map<Integer, JsonObject> uploads = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();

	PlaceApi(StubServer server) throws IOException {
		destinations = server.table("place_destinations");
		likes = server.table("place_likes");
		comments = server.table("place_comments");
		shopComments = server.table("shop_comments");
		members = server.table("members");
		shops = server.table("shops");
		categories = server.table("place_categories");
		areas = server.table("place_areas");
		tripComments = server.table("place_trip_comments");
		server.handle("/api/mobileapp/myDestinationList", this::myDestinationList);
		server.handle("/api/mobileapp/destinationDetail", this::destinationDetail);
		server.handle("/api/mobileapp/destCommentList", this::destCommentList);
		server.handle("/api/mobileapp/myDestCommentList", this::myDestCommentList);
		server.handle("/api/mobileapp/postComment", this::postComment);
		server.handle("/api/mobileapp/collectDestination", ex -> collect(ex, true));
		server.handle("/api/mobileapp/cancleDestination", ex -> collect(ex, false));
		server.handle("/api/mobileapp/shopList", this::shopList);
		server.handle("/api/mobileapp/shopCates", ex -> list(ex, "list", categories));
		server.handle("/api/mobileapp/allArea", ex -> list(ex, "list", areas));
		server.handle("/app/picUpload/uploadFile", this::uploadFile);
		server.handle("/app/picUpload/deleteFile", this::deleteFile);
		server.handle("/pictures/lysm/destination/", this::picture);
		server.handle("/pictures/lxq/", this::picture);
		server.handle("/pictures/lysm/trip/", this::picture);
		server.handle("/destination/detail/", this::destinationPage);
		server.handle("/api/mobileapp/jDSubjectDestinationList", this::subjectDestinations);
		// TravelCommentFragment is a BaseListFragment: its first page is 1
		server.handle("/app/tripdiarycomment/tripdiarycomment-list", this::tripCommentList);
		server.handle("/app/tripdiarycomment/tripdiarycomment-add", this::addTripComment);
	}

	/** GET myDestinationList: memberId, pageNo (from 1), pageSize; the member's liked destinations under "myDestinationList". */
	private void myDestinationList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray mine = new JsonArray();
		for (JsonElement d : destinations) {
			if (liked(form.get("memberId"), id(d))) mine.add(d);
		}
		list(ex, "myDestinationList", StubServer.page(mine, form, 1));
	}

	/** GET destinationDetail: destinationId, memberId (optional); the destination with its counts under "destination". */
	private void destinationDetail(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		for (JsonElement d : destinations) {
			if (!String.valueOf(id(d)).equals(form.get("destinationId"))) continue;
			JsonObject detail = d.getAsJsonObject().deepCopy();
			int likeCount = 0;
			for (JsonElement l : likes) {
				if (l.getAsJsonObject().get("destinationId").getAsInt() == id(d)) likeCount++;
			}
			detail.addProperty("collectCounts", "" + likeCount);
			detail.addProperty("commentCounts", "" + shown(id(d)).size());
			detail.addProperty("memberCollected", form.containsKey("memberId") ? (liked(form.get("memberId"), id(d)) ? "1" : "0") : "");
			answer.add("destination", detail);
		}
		StubServer.sendJson(ex, answer);
	}

	/** GET destCommentList: destinationId, status, pageNo (0 and 1 both the first page), pageSize; newest first under "commentList". */
	private void destCommentList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		if ("0".equals(form.get("pageNo"))) form.put("pageNo", "1");
		JsonArray out = new JsonArray();
		for (JsonElement c : shown(Integer.parseInt(form.get("destinationId")))) out.add(withMember(c));
		list(ex, "commentList", StubServer.page(out, form, 1));
	}

	/** GET myDestCommentList: memberId, pageNo (from 1), pageSize; the member's comments with the destination's title under "commentList". */
	private void myDestCommentList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray out = new JsonArray();
		for (JsonElement c : StubServer.where(comments, form, "memberId")) {
			JsonObject comment = withMember(c);
			for (JsonElement d : destinations) {
				if (id(d) == comment.get("destinationId").getAsInt()) comment.add("title", d.getAsJsonObject().get("title"));
			}
			out.add(comment);
		}
		list(ex, "commentList", StubServer.page(out, form, 1));
	}

	/** GET destination/detail/{id}: the destination's page (picture, intro, address, bus lines, opening hours), or 404. */
	private void destinationPage(HttpExchange ex) throws IOException {
		String id = ex.getRequestURI().getPath().replaceFirst(".*/", "");
		for (JsonElement e : destinations) {
			JsonObject d = e.getAsJsonObject();
			if (!String.valueOf(id(d)).equals(id)) continue;
			String title = d.get("title").getAsString();
			String html = "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
					+ "</h1><img src=\"/pictures/lysm/destination/" + d.get("picUrl").getAsString() + "\"><p>"
					+ d.get("intro").getAsString() + "</p><p>" + d.get("address").getAsString() + "</p><p>"
					+ d.get("busLine").getAsString() + "</p><p>" + d.get("shopHours").getAsString() + "</p></body></html>";
			StubServer.send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
			return;
		}
		StubServer.send(ex, 404, "text/plain", new byte[0]);
	}

	/** GET jDSubjectDestinationList: specialSubjectId, pageNo (from 0), pageSize; the topic's destinations under "list" → "destinationList". */
	private void subjectDestinations(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject topic = new JsonObject();
		topic.add("destinationList", StubServer.page(StubServer.where(destinations, form, "specialSubjectId"), form, 0));
		JsonObject answer = new JsonObject();
		answer.add("list", topic);
		StubServer.sendJson(ex, answer);
	}

	/** GET tripdiarycomment-list: tripDiaryId, pageNo (from 1), pageSize; newest first under "resultObj", with memName and memHeadPic. */
	private void tripCommentList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonArray mine = StubServer.where(tripComments, form, "tripDiaryId"), out = new JsonArray();
		for (int i = mine.size() - 1; i >= 0; i--) {
			JsonObject comment = withMember(mine.get(i));
			comment.add("memName", comment.remove("nickname"));
			comment.add("memHeadPic", comment.remove("logo"));
			out.add(comment);
		}
		list(ex, "resultObj", StubServer.page(out, form, 1));
	}

	/** POST tripdiarycomment-add: tripDiaryId, memberId, content, commentPics (attachment ids); {resultCode, resultMsg}. */
	private void addTripComment(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		String content = form.getOrDefault("content", "");
		boolean ok = member(form.get("memberId")) != null && !content.trim().isEmpty() && content.length() <= 140
				&& form.getOrDefault("tripDiaryId", "").matches("\\d+");
		if (ok) {
			JsonObject comment = new JsonObject();
			synchronized (tripComments) {
				comment.addProperty("id", StubServer.nextId(tripComments));
				comment.addProperty("tripDiaryId", Integer.parseInt(form.get("tripDiaryId")));
				comment.addProperty("memberId", Integer.parseInt(form.get("memberId")));
				comment.addProperty("content", content);
				comment.addProperty("commentTime", "" + System.currentTimeMillis());
				comment.add("commentPics", pics(form.get("commentPics")));
				tripComments.add(comment);
			}
		}
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", ok ? 1 : 0);
		answer.addProperty("resultMsg", ok ? "评论成功" : "评论失败");
		StubServer.sendJson(ex, answer);
	}

	/** The uploads of the comma-separated attachment ids (unknown ids left out). */
	private JsonArray pics(String ids) {
		JsonArray pics = new JsonArray();
		for (String picId : (ids == null ? "" : ids).split(",")) {
			JsonObject upload = picId.isEmpty() ? null : uploads.get(Integer.parseInt(picId));
			if (upload != null) pics.add(upload);
		}
		return pics;
	}

	/** A copy of the comment with its member's nickname and picture (nickname, logo). */
	private JsonObject withMember(JsonElement c) {
		JsonObject comment = c.getAsJsonObject().deepCopy();
		JsonObject member = member(comment.get("memberId").getAsString());
		comment.addProperty("nickname", member == null ? "" : member.get("nickname").getAsString());
		comment.addProperty("logo", member == null ? "" : member.get("headPic").getAsString());
		return comment;
	}

	/**
	 * POST postComment: memberId, destinationId, content, commentPics (attachment ids); {resultCode, resultMsg}. The
	 * comment's id is unique among destination and shop comments (deleteComment takes either).
	 */
	private void postComment(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject answer = new JsonObject();
		String content = form.getOrDefault("content", "");
		if (member(form.get("memberId")) == null || content.trim().isEmpty() || content.length() > 140
				|| StubServer.where(destinations, java.util.Collections.singletonMap("id", form.get("destinationId")), "id").size() != 1) {
			answer.addProperty("resultCode", 0);
			answer.addProperty("resultMsg", "评论失败");
			StubServer.sendJson(ex, answer);
			return;
		}
		JsonArray pics = pics(form.get("commentPics"));
		JsonObject comment = new JsonObject();
		synchronized (comments) {
			comment.addProperty("id", StubServer.nextId(comments, shopComments));
			comment.addProperty("destinationId", Integer.parseInt(form.get("destinationId")));
			comment.addProperty("memberId", Integer.parseInt(form.get("memberId")));
			comment.addProperty("content", content);
			comment.addProperty("postTime", "" + System.currentTimeMillis());
			comment.addProperty("status", 1);
			comment.add("picsList", pics);
			comments.add(comment);
		}
		answer.addProperty("resultCode", 1);
		answer.addProperty("resultMsg", "评论成功");
		StubServer.sendJson(ex, answer);
	}

	/** POST collectDestination / cancleDestination: destinationId, memberId. */
	private void collect(HttpExchange ex, boolean add) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		int destinationId = Integer.parseInt(form.get("destinationId"));
		JsonObject answer = new JsonObject();
		synchronized (likes) {
			boolean had = liked(form.get("memberId"), destinationId);
			if (add && !had) {
				JsonObject like = new JsonObject();
				like.addProperty("memberId", Integer.parseInt(form.get("memberId")));
				like.addProperty("destinationId", destinationId);
				likes.add(like);
			}
			if (!add) {
				for (int i = likes.size() - 1; i >= 0; i--) {
					JsonObject l = likes.get(i).getAsJsonObject();
					if (l.get("memberId").getAsString().equals(form.get("memberId")) && l.get("destinationId").getAsInt() == destinationId) likes.remove(i);
				}
			}
			answer.addProperty("resultCode", add != had ? 1 : 0);
		}
		StubServer.sendJson(ex, answer);
	}

	/**
	 * GET shopList: pageNo (from 0), pageSize, cateId and areaId (a top or sub id), order ("1,0" most followed, "4,0"
	 * newest, "2,0" nearest to longitude/latitude, else by id; none with a position, as 我的附近 asks: nearest); the
	 * shops under "list".
	 */
	private void shopList(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		List<JsonObject> found = new ArrayList<>();
		for (JsonElement e : shops) {
			JsonObject s = e.getAsJsonObject();
			if (is(s, form.get("cateId"), "cateId", "subCateId") && is(s, form.get("areaId"), "areaId", "subAreaId")) found.add(s);
		}
		String order = form.getOrDefault("order", form.containsKey("latitude") ? "2,0" : "7,0");
		StubServer.sort(found, order, "id", "concernCounts");
		if (order.startsWith("2,") && form.containsKey("latitude")) found.sort(nearest(form));
		list(ex, "list", StubServer.page(StubServer.rows(found), form, 0));
	}

	/** The order of rows (with latitude and longitude) by their distance to the request's latitude and longitude. */
	static Comparator<JsonObject> nearest(Map<String, String> form) {
		double lat = Double.parseDouble(form.get("latitude")), lng = Double.parseDouble(form.get("longitude"));
		return Comparator.comparingDouble((JsonObject s) -> Math.hypot(s.get("latitude").getAsDouble() - lat, s.get("longitude").getAsDouble() - lng));
	}

	/** POST multipart uploadFile: file, pathCode; {resultCode, resultObj = JSON {id, name, picName}}. */
	private void uploadFile(HttpExchange ex) throws IOException {
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = readAll(ex.getRequestBody());
		JsonObject answer = new JsonObject();
		String fileName = null, pathCode = null;
		byte[] data = null;
		if (type != null && type.contains("boundary=")) {
			// ISO-8859-1 keeps one char per byte, so the file's bytes come back unchanged
			String text = new String(body, StandardCharsets.ISO_8859_1);
			String boundary = "--" + type.substring(type.indexOf("boundary=") + 9);
			for (String part : text.split(java.util.regex.Pattern.quote(boundary))) {
				int headEnd = part.indexOf("\r\n\r\n");
				if (headEnd < 0) continue;
				String head = part.substring(0, headEnd);
				String value = part.substring(headEnd + 4, part.length() - 2);
				if (head.contains("name=\"pathCode\"")) pathCode = value;
				if (head.contains("name=\"file\"") && head.contains("filename=\"")) {
					int at = head.indexOf("filename=\"") + 10;
					fileName = new String(head.substring(at, head.indexOf('"', at)).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
					data = value.getBytes(StandardCharsets.ISO_8859_1);
				}
			}
		}
		if (data == null || data.length == 0 || pathCode == null) {
			answer.addProperty("resultCode", 0);
			answer.addProperty("resultMsg", "上传失败");
			StubServer.sendJson(ex, answer);
			return;
		}
		JsonObject upload = new JsonObject();
		synchronized (uploads) {
			int id = 10000 + uploads.size() + 1;
			String stored = "upload" + id + "_" + fileName;
			upload.addProperty("id", id);
			upload.addProperty("name", stored);
			upload.addProperty("picName", stored);
			upload.addProperty("pathCode", pathCode);
			files.put(stored, data);
			uploads.put(id, upload);
		}
		answer.addProperty("resultCode", 1);
		answer.addProperty("resultObj", upload.toString());
		StubServer.sendJson(ex, answer);
	}

	/** POST deleteFile: attachmentId. */
	private void deleteFile(HttpExchange ex) throws IOException {
		Map<String, String> form = StubServer.form(ex);
		JsonObject removed = uploads.remove(Integer.parseInt(form.getOrDefault("attachmentId", "0")));
		if (removed != null) files.remove(removed.get("name").getAsString());
		JsonObject answer = new JsonObject();
		answer.addProperty("resultCode", removed != null ? 1 : 0);
		StubServer.sendJson(ex, answer);
	}

	/** GET pictures/lysm/destination/NAME, pictures/lysm/trip/NAME and pictures/lxq/.../NAME: an uploaded picture, else the seed image NAME from data/img. */
	private void picture(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String name = path.substring(path.lastIndexOf('/') + 1);
		byte[] data = files.get(name);
		File file = new File(IMG, name);
		if (data == null && file.isFile()) data = Files.readAllBytes(file.toPath());
		if (data == null) {
			StubServer.send(ex, 404, "text/plain", new byte[0]);
			return;
		}
		StubServer.send(ex, 200, "image/png", data);
	}

	private static void list(HttpExchange ex, String key, JsonArray rows) throws IOException {
		JsonObject answer = new JsonObject();
		answer.add(key, rows);
		StubServer.sendJson(ex, answer);
	}

	/** The destination's shown (status 1) comments, newest first. */
	private List<JsonElement> shown(int destinationId) {
		List<JsonElement> out = new ArrayList<>();
		for (JsonElement c : comments) {
			JsonObject o = c.getAsJsonObject();
			if (o.get("destinationId").getAsInt() == destinationId && o.get("status").getAsInt() == 1) out.add(0, c);
		}
		return out;
	}

	private boolean liked(String memberId, int destinationId) {
		for (JsonElement l : likes) {
			JsonObject o = l.getAsJsonObject();
			if (o.get("memberId").getAsString().equals(memberId) && o.get("destinationId").getAsInt() == destinationId) return true;
		}
		return false;
	}

	private JsonObject member(String id) {
		for (JsonElement m : members) {
			if (String.valueOf(id(m)).equals(id)) return m.getAsJsonObject();
		}
		return null;
	}

	private static int id(JsonElement row) {
		return row.getAsJsonObject().get("id").getAsInt();
	}

	/** Whether the wanted id (if any) is the row's top or sub id. */
	static boolean is(JsonObject row, String want, String topKey, String subKey) {
		return want == null || want.isEmpty() || row.get(topKey).getAsString().equals(want) || row.get(subKey).getAsString().equals(want);
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[8192];
		for (int n; (n = in.read(b)) > 0; ) buf.write(b, 0, n);
		return buf.toByteArray();
	}
}
