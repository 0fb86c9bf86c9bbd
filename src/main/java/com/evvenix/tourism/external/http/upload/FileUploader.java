/*
 * getInstance keeps one instance, bound to the application context, whose main Looper runs every
 * callback. upload builds the whole request on the caller's thread, posts onStart, and then runs
 * the blocking call on a pooled executor. The outcome is posted to the same Looper, and onFinish
 * always follows onSuccess or onFailure.
 */
package com.evvenix.tourism.external.http.upload;

import android.content.Context;
import android.os.Handler;

import com.evvenix.tourism.external.http.pool.ExecutorProvider;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.model.HttpParams;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Posts one file with its form fields as multipart/form-data, on the upload thread pool and
 * through the app's shared OkHttp client; the callback hears the outcome on the main thread.
 */
public class FileUploader {

	private static FileUploader instance;

	private final Handler mainHandler;
	private final ExecutorProvider executorProvider = new ExecutorProvider();

	private FileUploader(Context context) {
		mainHandler = new Handler(context.getMainLooper());
	}

	public static synchronized FileUploader getInstance(Context context) {
		if (instance == null) {
			// Holding the application context keeps the static instance from retaining an
			// activity.
			instance = new FileUploader(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * @param fileKey form field name of the file
	 * @param params  the other form fields, sent before the file
	 */
	public <T> void upload(String url, final File file, String fileKey, HttpParams params, final UploadCallback<T> callback) {
		MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if (params != null) {
			// A key may carry several values, and each becomes its own form part, in the map's
			// iteration order.
			for (Map.Entry<String, List<String>> entry : params.urlParamsMap.entrySet()) {
				for (String value : entry.getValue()) {
					body.addFormDataPart(entry.getKey(), value);
				}
			}
		}
		// The MIME type is guessed from the file name's extension. A name with no known type falls
		// back to a generic binary type.
		String contentType = URLConnection.guessContentTypeFromName(file.getName());
		MediaType mediaType = MediaType.parse(contentType != null ? contentType : "application/octet-stream");
		body.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
		final okhttp3.Call httpCall = OkHttpUtils.getInstance().getOkHttpClient()
				.newCall(new Request.Builder().url(url).post(body.build()).build());
		// A fresh handle for each upload, passed to every callback of that upload.
		final UploadCall call = new UploadCall();

		// Posted before the work is queued, so onStart always runs before the outcome, which is
		// posted to the same Looper later.
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onStart(call);
			}
		});
		executorProvider.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// try-with-resources closes the response and its body on every path, including the
				// early return.
				try (Response response = httpCall.execute()) {
					// Codes outside the 2xx range become failures with an IOException built from
					// the code: a 404 yields "HTTP 404".
					if (!response.isSuccessful()) {
						deliverFailure(call, callback, "上传失败：" + response.code(), new IOException("HTTP " + response.code()));
						return;
					}
					// parseResponse runs on the pool thread while the body is still open. An
					// IOException it throws lands in the catch below and is reported as a failure.
					final T result = callback.parseResponse(response);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(result);
							callback.onFinish(call);
						}
					});
				} catch (IOException e) {
					deliverFailure(call, callback, "上传失败：" + e.getMessage(), e);
				}
			}
		});
	}

	private void deliverFailure(final UploadCall call, final UploadCallback<?> callback, final String errorInfo, final Exception e) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.onFailure(call, errorInfo, e);
				callback.onFinish(call);
			}
		});
	}
}
