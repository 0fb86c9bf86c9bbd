package com.evvenix.tourism.util;

/**
 *请求链接管理
 */
public class UrlConstants {
	
	/**
	 * Empty until assigned at runtime; paths are appended to it.
	 */
	public  static String baseUrl = "";
	
	/**
	 * Starts with "/", so baseUrl should not end with one.
	 */
	public static String articleDetailPath = "/wap/open/app/article/detail/";
	
	/**
	 * When the system property tourism.server is set (e.g. "http://127.0.0.1:8080/"), puts it in
	 * place of the url's scheme, host and the slash after them; otherwise returns the url as is.
	 */
	public static String onServer(String url) {
		String server = System.getProperty("tourism.server");
		if (server == null) {
			return url;
		}
		return url.replaceFirst("^[A-Za-z]+://[^/]+/", java.util.regex.Matcher.quoteReplacement(server));
	}
	
}
