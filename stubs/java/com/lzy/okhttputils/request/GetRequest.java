// Stand-in for okhttputils 1.8's GetRequest: the params go into the query string.
package com.lzy.okhttputils.request;

import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Request;

public class GetRequest extends BaseRequest {
	public GetRequest(String url) {
		super(url);
	}

	@Override
	protected Request.Builder newRequest() {
		HttpUrl.Builder urlBuilder = HttpUrl.get(url).newBuilder();
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			for (String value : entry.getValue()) {
				urlBuilder.addQueryParameter(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(urlBuilder.build());
	}
}
