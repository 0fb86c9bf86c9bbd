/*
 * Stateless helpers reached through the single constant mUtils: input checks, masking and hashing
 * of text, BigDecimal multiplication, date arithmetic and formatting, and builders for picture,
 * page and share addresses. The time helpers all work in milliseconds through DAY. The address
 * builders only join strings and leave the host to UrlHelper.
 */
package com.evvenix.tourism.util;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * String, date and address helpers. Times given as text or numbers are epoch milliseconds; dates
 * are shown as yyyy-MM-dd. Pictures are addressed on UrlHelper's picture host and web pages on
 * UrlHelper.mobileBaseUrl.
 */
public enum CommonUtils {
	mUtils;

	/**
	 * 86,400,000 ms in a day, computed as a long.
	 */
	private static final long DAY = 24 * 60 * 60 * 1000L;

	/** Null, empty or whitespace only. */
	public boolean isEmptys(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** True when the list has at least one item. */
	public boolean hasItems(List<?> list) {
		return list != null && list.size() > 0;
	}

	/** An 11-digit mainland mobile number. */
	public boolean isPhone(String phone) {
		// The first digit must be 1 and the second 3 to 9, followed by nine more digits for 11 in
		// all, so "12812345678" fails on its second digit.
		return phone != null && phone.matches("^1[3-9]\\d{9}$");
	}

	public boolean checkEmail(String email) {
		return email != null && email.matches("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	}

	/** A phone number is shown masked; any other name as it is. */
	public String maskIfPhone(String name) {
		return isPhone(name) ? phonetoHid(name) : name;
	}

	/** 13812345678 becomes 138****5678. */
	public String phonetoHid(String phone) {
		// Keeps the first three chars and everything from index 7, replacing indexes 3 to 6. A
		// string shorter than 7 chars throws StringIndexOutOfBoundsException, which maskIfPhone
		// avoids by checking first.
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	public String string2MD5(String str) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0 to 255 and %02x pads it, so 10 becomes
				// "0a" and -1 becomes "ff", for 32 hex chars in all.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Drops the size at the end of an avatar address, keeping the trailing "/". */
	public String sub(String url) {
		// With no "/", lastIndexOf gives -1 and the result is empty; "a/b/132" gives "a/b/".
		return url.substring(0, url.lastIndexOf('/') + 1);
	}

	public String getSex(String code) {
		if ("f".equals(code)) {
			return "女";
		} else if ("m".equals(code)) {
			return "男";
		}
		return "未知";
	}

	public double mul(String a, String b) {
		// Both strings must be plain numbers or NumberFormatException is thrown. The product stays
		// exact until doubleValue, so "0.1" × "3" yields 0.3.
		return new BigDecimal(a).multiply(new BigDecimal(b)).doubleValue();
	}

	/** Whole days from one time to the other. */
	public long getGapCount(long from, long to) {
		// Integer division truncates toward zero, so 36 hours gives 1 and -36 hours gives -1.
		return (to - from) / DAY;
	}

	public String formatDate(Date date) {
		// A new formatter per call, since SimpleDateFormat is not thread-safe and must not be
		// shared.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(date);
	}

	public String formatDate(long time) {
		return formatDate(new Date(time));
	}

	public String formatDate(String time) {
		// The string must hold epoch milliseconds as digits, or Long.parseLong throws
		// NumberFormatException.
		return formatDate(Long.parseLong(time));
	}

	public String formatDate(SimpleDateFormat format, long time) {
		// The caller supplies the formatter and must not share it across threads.
		return format.format(new Date(time));
	}

	/** A time-stamp usable in a file name. */
	public String getCodeName(long time) {
		return new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(time));
	}

	/** How long ago the time was: minutes, hours or days, then the date. */
	public String friendly_time(String time) {
		// A time in the future gives a negative gap and therefore "刚刚".
		long gap = System.currentTimeMillis() - Long.parseLong(time);
		if (gap < 60 * 1000L) {
			return "刚刚";
		} else if (gap < 60 * 60 * 1000L) {
			return gap / (60 * 1000L) + "分钟前";
		} else if (gap < DAY) {
			// A gap of 90 minutes is 5,400,000 ms, which is under a day, so 5,400,000 / 3,600,000
			// = 1 gives "1小时前".
			return gap / (60 * 60 * 1000L) + "小时前";
		} else if (gap < 30 * DAY) {
			return gap / DAY + "天前";
		}
		// A gap of 30 days or more falls back to the date, which parses time a second time.
		return formatDate(time);
	}

	/** The span between two times as days, hours and minutes; "all" gives all three. */
	public String dateDiff(long start, long end, String format) {
		long gap = end - start;
		long days = gap / DAY;
		long hours = gap % DAY / (60 * 60 * 1000L);
		// Seconds are dropped. A gap of 90,061,000 ms gives 1 day, a remainder of 3,661,000 for 1
		// hour and 61,000 for 1 minute, so the result is "1天1小时1分钟".
		long minutes = gap % (60 * 60 * 1000L) / (60 * 1000L);
		if ("all".equals(format)) {
			return days + "天" + hours + "小时" + minutes + "分钟";
		}
		// Any format other than "all", null included, gives whole days only.
		return days + "天";
	}

	/** Shop picture. */
	public String getLXQ_SJURL(String pic, Object shopId) {
		// The relative path goes to UrlHelper.picUrl; shopId becomes text by concatenation, so
		// null appears as "null".
		return UrlHelper.picUrl("pictures/lxq/shop/" + shopId + "/" + pic);
	}

	/** Goods, coupon and event picture of a shop. */
	public String getLXQ_YHJURL(String pic, Object shopId) {
		return UrlHelper.picUrl("pictures/lxq/goods/" + shopId + "/" + pic);
	}

	/** Points-shop picture. */
	public String getLXQ_JFURL(String pic) {
		return UrlHelper.picUrl("pictures/lxq/integral/" + pic);
	}

	/** Thematic event picture. */
	public String getLXQ_ZTHD_URL(String pic) {
		return UrlHelper.picUrl("pictures/lxq/thematic/" + pic);
	}

	/** Article cover picture. */
	public String getLHXS_WZ_PIC(Object articleId, String cover) {
		return UrlHelper.picUrl("pictures/lysm/article/" + articleId + "/" + cover);
	}

	/** Destination picture. */
	public String getLYSM_DDESINATION_PIC(String pic) {
		return UrlHelper.picUrl("pictures/lysm/destination/" + pic);
	}

	public String getLYSM_PIC(String base, String pic) {
		// Plain concatenation, so base must end with whatever separator the picture needs.
		return base + pic;
	}

	public String getLYSM_PREVIEW_WEB(String base, String id) {
		return base + id;
	}

	/** Asks the picture host for the picture resized to w by h. */
	public String getOSS_Pic_Add_Style(String url, int w, int h) {
		// Always starts the query with "?", so url must not already have one.
		return url + "?x-oss-process=image/resize,w_" + w + ",h_" + h;
	}

	public String getLYSM_DESTINATION_WEB(String id) {
		return UrlHelper.mobileBaseUrl + "destination/detail/" + id;
	}

	public String getLHZS_WebURL(String articleId) {
		return UrlHelper.mobileBaseUrl + "article/detail/" + articleId;
	}

	public String getHTTP_LXQ_Share_shop(Object shopId) {
		// Ids are appended without URL encoding and must already be valid in a query string.
		return UrlHelper.mobileBaseUrl + "share/shop?shopId=" + shopId;
	}

	public String getHTTP_LXQ_Share_sp(String goodsId, Object shopId) {
		return UrlHelper.mobileBaseUrl + "share/goods?goodsId=" + goodsId + "&shopId=" + shopId;
	}

	public String getHTTP_LXQ_Share_yhq(Object ticketId, Object shopId) {
		return UrlHelper.mobileBaseUrl + "share/ticket?ticketId=" + ticketId + "&shopId=" + shopId;
	}

	public String getHTTP_LXQ_Share_xxhd(String eventId, Object shopId) {
		return UrlHelper.mobileBaseUrl + "share/event?eventId=" + eventId + "&shopId=" + shopId;
	}

	public String getHTTP_LXQ_Share_zthd(String activityId) {
		return UrlHelper.mobileBaseUrl + "share/thematic?activityId=" + activityId;
	}

	public String getHTTP_LXQ_Share_sjzx(String newsId, Object shopId) {
		return UrlHelper.mobileBaseUrl + "share/news?newsId=" + newsId + "&shopId=" + shopId;
	}

	/** Preview page of the given kind, with each key paired to the value at its place. */
	public String getHTTP_LXQ_Preview_(String page, String[] keys, String... values) {
		StringBuilder sb = new StringBuilder(UrlHelper.mobileBaseUrl).append("preview/").append(page);
		// keys and values are paired by index, and values must have at least keys.length entries
		// or ArrayIndexOutOfBoundsException is thrown. Extra values are ignored and empty keys
		// give no query. For example, page "shop", keys {"shopId"} and value "7" give
		// mobileBaseUrl + "preview/shop?shopId=7".
		for (int i = 0; i < keys.length; i++) {
			sb.append(i == 0 ? "?" : "&").append(keys[i]).append("=").append(values[i]);
		}
		return sb.toString();
	}
}
