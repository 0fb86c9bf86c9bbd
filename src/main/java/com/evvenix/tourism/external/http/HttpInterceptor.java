/*
 * The timing spans everything below this interceptor in the chain, including any later
 * interceptors and the network exchange.
 */
package com.evvenix.tourism.external.http;

import com.evvenix.tourism.util.LoggerSingleton;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Logs each request of the shared client with its answer code and time taken.
 */
public class HttpInterceptor implements Interceptor {

	@Override
	public Response intercept(Chain chain) throws IOException {
		Request request = chain.request();
		long start = System.nanoTime();
		// If proceed throws, the exception passes on and nothing is logged.
		Response response = chain.proceed(request);
		// Integer division turns nanoseconds into whole milliseconds, dropping the remainder:
		// 2,499,999 ns logs as 2ms.
		long tookMs = (System.nanoTime() - start) / 1000000;
		LoggerSingleton.getInstance().debug(request.method() + " " + request.url() + " -> "
				+ response.code() + " (" + tookMs + "ms)");
		return response;
	}
}
