// Stand-in for xUtils 2's HttpException: a request that failed or got a non-2xx answer.
package com.lidroid.xutils.exception;

/**
 * Unlike xUtils 2, no exception code is kept; a bad answer's status code is only in the message.
 */
public class HttpException extends Exception {
	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
