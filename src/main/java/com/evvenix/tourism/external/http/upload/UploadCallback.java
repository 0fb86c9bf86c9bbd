/*
 * onStart and onFinish have empty defaults, so subclasses override only what they need. An
 * IOException thrown by parseResponse reaches the caller through onFailure.
 */
package com.evvenix.tourism.external.http.upload;

import java.io.IOException;

import okhttp3.Response;

/**
 * Callbacks of one upload. parseResponse runs on the upload thread and turns a successful answer
 * into the result; the other methods run on the main thread: onStart first, then onSuccess or
 * onFailure, then onFinish.
 */
public abstract class UploadCallback<T> {

	public void onStart(UploadCall call) {
	}

	public abstract T parseResponse(Response response) throws IOException;

	public abstract void onSuccess(T result);

	public abstract void onFailure(UploadCall call, String errorInfo, Exception e);

	public void onFinish(UploadCall call) {
	}
}
