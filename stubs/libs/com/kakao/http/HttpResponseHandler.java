/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (com/kakao/PushService and its handlers).
 */
package com.kakao.http;

/**
 * Told the outcome of one request, on the main thread: the body read as the request's type, or
 * the failure.
 */
public abstract class HttpResponseHandler<T> {

	protected abstract void onHttpSuccess(T result);

	/** statusCode is the HTTP status, or -1 when no answer came (or no session was open). */
	protected abstract void onHttpFailure(int statusCode, String message);
}
