/*
 * Parses JSON text into an object or a typed list with fastjson, treating strings that CommonUtils
 * reports as empty as no data.
 */
package com.evvenix.tourism.util;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

/**
 * json转换工具
 * 
 */
public class JsonUtil {
	
	public static <T> T parseObject(String json, Class<T> clazz) {
		// Empty input and malformed JSON both return null, the latter after logging when enabled.
		if (CommonUtils.mUtils.isEmptys(json)) {
			return null;
		} else {
			try {
				return JSON.parseObject(json, clazz);
			} catch (Exception e) {
				LoggerSingleton.getInstance().errorIfEnabled("is not json format");
			}		
			return null;	
		}
	}
	

	public static <T> List<T> parseList(String json, Class<T> clazz) {
		
		List<T> list = new ArrayList<T>();
		// Empty input gives an empty list, but malformed JSON is rethrown after logging.
		if (CommonUtils.mUtils.isEmptys(json)) {
			return list;
		} else {
			try {
				return JSON.parseArray(json, clazz);
			} catch (Exception e) {
				LoggerSingleton.getInstance().errorIfEnabled("is not json format");
				throw (e);
			}
		}
	}
}
