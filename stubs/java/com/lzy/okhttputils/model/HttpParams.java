// Stand-in for okhttputils 1.8's HttpParams: a request's text parameters, in the order they were first put.
package com.lzy.okhttputils.model;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class HttpParams {
	public final LinkedHashMap<String, List<String>> urlParamsMap = new LinkedHashMap<String, List<String>>();

	public HttpParams() {
	}

	public HttpParams(String key, String value) {
		put(key, value);
	}

	/** Takes over the other params' values, replacing those of the same keys. */
	public void put(HttpParams params) {
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			urlParamsMap.put(entry.getKey(), new ArrayList<String>(entry.getValue()));
		}
	}

	/** isReplace (true when left out) replaces the key's values; false adds another value. */
	public void put(String key, String value, boolean... isReplace) {
		List<String> values = urlParamsMap.get(key);
		if (values == null || isReplace.length == 0 || isReplace[0]) {
			values = new ArrayList<String>();
			urlParamsMap.put(key, values);
		}
		values.add(value);
	}
}
