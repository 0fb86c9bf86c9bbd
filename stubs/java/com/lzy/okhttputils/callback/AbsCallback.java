// Stand-in for okhttputils 1.8's AbsCallback: the steps of one request. parseNetworkResponse and
// parseNetworkFail run on OkHttp's thread, onBefore on the caller's, the rest on the main thread.
package com.lzy.okhttputils.callback;

import com.lzy.okhttputils.request.BaseRequest;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Response;

public abstract class AbsCallback<T> {
	public void onBefore(BaseRequest request) {
	}

	public abstract T parseNetworkResponse(Response response) throws Exception;

	/** The server was not reached (or the call was cancelled); onError follows. */
	public void parseNetworkFail(Call call, IOException e) {
	}

	public abstract void onSuccess(T t, Call call, Response response);

	public void onError(Call call, Response response, Exception e) {
	}

	/** After onSuccess or onError; t is null after an error. */
	public void onAfter(T t, Exception e) {
	}
}
