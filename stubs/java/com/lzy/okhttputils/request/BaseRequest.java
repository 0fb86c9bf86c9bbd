// Stand-in for okhttputils 1.8's BaseRequest: a tagged request with text params, run on OkHttpUtils' client.
// A failure, a non-2xx answer or an exception from parseNetworkResponse goes to onError.
package com.lzy.okhttputils.request;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.AbsCallback;
import com.lzy.okhttputils.model.HttpParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseRequest {
	protected final String url;
	protected final HttpParams params = new HttpParams();
	private Object tag;

	protected BaseRequest(String url) {
		this.url = url;
	}

	/** OkHttpUtils.cancelTag(tag) cancels the request. */
	public BaseRequest tag(Object tag) {
		this.tag = tag;
		return this;
	}

	public BaseRequest params(HttpParams params) {
		this.params.put(params);
		return this;
	}

	/** The URL, method and body, from url and params. */
	protected abstract Request.Builder newRequest();

	public <T> void execute(final AbsCallback<T> callback) {
		callback.onBefore(this);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		Request request = newRequest().tag(tag).build();
		OkHttpUtils.getInstance().getOkHttpClient().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				callback.parseNetworkFail(call, e);
				fail(call, null, e);
			}

			@Override
			public void onResponse(final Call call, final Response response) {
				if (!response.isSuccessful()) {
					response.close();
					fail(call, response, new IOException(response.code() + " " + response.message()));
					return;
				}
				try {
					final T data = callback.parseNetworkResponse(response);
					mainHandler.post(() -> {
						callback.onSuccess(data, call, response);
						callback.onAfter(data, null);
					});
				} catch (Exception e) {
					fail(call, response, e);
				}
			}

			private void fail(final Call call, final Response response, final Exception e) {
				mainHandler.post(() -> {
					callback.onError(call, response, e);
					callback.onAfter(null, e);
				});
			}
		});
	}
}
