// Stand-in for okhttputils 1.8's PostRequest: the params go into a form body.
package com.lzy.okhttputils.request;

import java.util.List;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.Request;

public class PostRequest extends BaseRequest {
	public PostRequest(String url) {
		super(url);
	}

	@Override
	protected Request.Builder newRequest() {
		FormBody.Builder form = new FormBody.Builder();
		for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
			for (String value : entry.getValue()) {
				form.add(entry.getKey(), value);
			}
		}
		return new Request.Builder().url(url).post(form.build());
	}
}
