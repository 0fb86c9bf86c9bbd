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
	
}
