// Stand-in for xUtils 2's HttpUtils: sends requests through OkHttp 3 and answers on the main thread.
// GET answers are kept in memory, by URL, for the configured expiry and up to the configured size in chars.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.NameValuePair;

import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class HttpUtils {
	/** The cache expiry a new HttpUtils starts with. */
	private static long defaultCacheExpiry = 60 * 1000L;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Least recently used first. */
	private final LinkedHashMap<String, CacheEntry> cache = new LinkedHashMap<String, CacheEntry>(16, 0.75f, true);
	private OkHttpClient client = new OkHttpClient();
	private long currentCacheExpiry = defaultCacheExpiry;
	private int cacheSize = 100 * 1024;

	public HttpUtils configTimeout(int timeout) {
		// Only the connect timeout is set; xUtils 2 sets the socket timeout as well, which here
		// stays at OkHttp's default.
		client = client.newBuilder().connectTimeout(timeout, TimeUnit.MILLISECONDS).build();
		return this;
	}

	public HttpUtils configDefaultHttpCacheExpiry(long expiry) {
		// xUtils 2 also sets this instance's current expiry; here only HttpUtils objects made
		// afterwards start with the new value.
		defaultCacheExpiry = expiry;
		return this;
	}

	public HttpUtils configCurrentHttpCacheExpiry(long expiry) {
		currentCacheExpiry = expiry;
		return this;
	}

	public HttpUtils configHttpCacheSize(int size) {
		cacheSize = size;
		return this;
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, new RequestParams(), callBack);
	}

	public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
		HttpUrl parsed = HttpUrl.get(url);
		HttpUrl.Builder urlBuilder = parsed.newBuilder();
		if ("".equals(parsed.encodedQuery())) {
			// the app's URLs end in "?"; the parameters follow it directly
			urlBuilder.encodedQuery(null);
		}
		for (NameValuePair pair : params.getQueryStringParams()) {
			urlBuilder.addQueryParameter(pair.getName(), pair.getValue());
		}
		final String fullUrl = urlBuilder.build().toString();
		final boolean get = method == HttpRequest.HttpMethod.GET;
		Request.Builder request = new Request.Builder().url(fullUrl);
		if (get) {
			String cached = cached(fullUrl);
			if (cached != null) {
				succeed(callBack, cached);
				return;
			}
		} else {
			request.post(params.getRequestBody());
		}
		client.newCall(request.build()).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				fail(callBack, new HttpException(e), e.getMessage());
			}

			@Override
			public void onResponse(Call call, Response response) {
				if (!response.isSuccessful()) {
					response.close();
					fail(callBack, new HttpException(response.code() + " " + response.message()), response.message());
					return;
				}
				String result;
				try {
					result = response.body().string();
				} catch (IOException e) {
					fail(callBack, new HttpException(e), e.getMessage());
					return;
				}
				if (get) {
					putCache(fullUrl, result);
				}
				succeed(callBack, result);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void succeed(final RequestCallBack<T> callBack, final String result) {
		mainHandler.post(() -> callBack.onSuccess(new ResponseInfo<T>((T) result)));
	}

	private <T> void fail(final RequestCallBack<T> callBack, final HttpException error, final String msg) {
		mainHandler.post(() -> callBack.onFailure(error, msg));
	}

	/**
	 * Each HttpUtils reads and fills its own cache here, while xUtils 2 keeps one cache shared by
	 * all its instances.
	 */
	private synchronized String cached(String url) {
		CacheEntry entry = cache.get(url);
		return entry != null && entry.expiresAt > SystemClock.elapsedRealtime() ? entry.result : null;
	}

	private synchronized void putCache(String url, String result) {
		cache.put(url, new CacheEntry(result, SystemClock.elapsedRealtime() + currentCacheExpiry));
		int size = 0;
		for (CacheEntry entry : cache.values()) {
			size += entry.result.length();
		}
		Iterator<CacheEntry> it = cache.values().iterator();
		while (size > cacheSize) {
			size -= it.next().result.length();
			it.remove();
		}
	}

	private static class CacheEntry {
		final String result;
		final long expiresAt;

		CacheEntry(String result, long expiresAt) {
			this.result = result;
			this.expiresAt = expiresAt;
		}
	}
}
