// Stand-in for okhttputils 1.8's OkHttpUtils: one OkHttpClient with the added interceptors, params added to
// every request, and cancelling by tag.
package com.lzy.okhttputils;

import android.app.Application;

import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.model.HttpParams;
import com.lzy.okhttputils.request.GetRequest;
import com.lzy.okhttputils.request.PostRequest;

import okhttp3.Call;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public class OkHttpUtils {
	private static OkHttpUtils instance;

	private final HttpParams commonParams = new HttpParams();
	private OkHttpClient client = new OkHttpClient();

	/** Each Application starts from fresh settings, so a second init does not stack interceptors. */
	public static synchronized void init(Application app) {
		// The Application argument is ignored here, while the library's init keeps it as its
		// context.
		instance = new OkHttpUtils();
	}

	public static synchronized OkHttpUtils getInstance() {
		if (instance == null) {
			instance = new OkHttpUtils();
		}
		return instance;
	}

	public static GetRequest get(String url) {
		return (GetRequest) new GetRequest(url).params(getInstance().commonParams);
	}

	public static PostRequest post(String url) {
		return (PostRequest) new PostRequest(url).params(getInstance().commonParams);
	}

	/** Nothing is cached here, which is the only mode the app asks for (NO_CACHE). */
	public OkHttpUtils setCacheMode(CacheMode cacheMode) {
		return this;
	}

	public OkHttpUtils addCommonParams(HttpParams params) {
		commonParams.put(params);
		return this;
	}

	public OkHttpUtils addInterceptor(Interceptor interceptor) {
		client = client.newBuilder().addInterceptor(interceptor).build();
		return this;
	}

	public OkHttpClient getOkHttpClient() {
		return client;
	}

	/** Cancels the queued and running calls whose request was tagged with tag. */
	public void cancelTag(Object tag) {
		for (Call call : client.dispatcher().queuedCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
		for (Call call : client.dispatcher().runningCalls()) {
			if (tag.equals(call.request().tag())) {
				call.cancel();
			}
		}
	}
}
