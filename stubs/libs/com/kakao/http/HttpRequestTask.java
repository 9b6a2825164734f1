/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (com/kakao/PushService and its handlers).
 */
package com.kakao.http;

import android.os.Handler;
import android.os.Looper;

import com.ning.http.client.AsyncCompletionHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Request;
import com.ning.http.client.Response;

/**
 * One request sent with the shared AsyncHttpClient; the answer is read as returnType (Void: no
 * body, Integer: a number, String: the text) and handed to the handler on the main thread.
 */
public class HttpRequestTask<T> {
	public static final AsyncHttpClient ASYNC_HTTP_CLIENT = new AsyncHttpClient();

	protected final Request request;
	protected final HttpResponseHandler<T> handler;
	protected final Class<T> returnType;

	public HttpRequestTask(Request request, HttpResponseHandler<T> handler, Class<T> returnType) {
		this.request = request;
		this.handler = handler;
		this.returnType = returnType;
	}

	public static String createBaseURL(String authority, String path) {
		return "https://" + authority + "/" + path;
	}

	public void execute() {
		ASYNC_HTTP_CLIENT.executeRequest(request, new AsyncCompletionHandler<Void>() {
			@Override
			public Void onCompleted(Response response) throws Exception {
				int status = response.getStatusCode();
				String body = response.getResponseBody("UTF-8");
				if (status < 200 || status >= 300) {
					fail(status, body);
				} else {
					try {
						succeed(parse(body));
					} catch (RuntimeException e) {
						fail(status, "unreadable answer: " + body);
					}
				}
				return null;
			}

			@Override
			public void onThrowable(Throwable t) {
				fail(-1, String.valueOf(t));
			}
		});
	}

	private T parse(String body) {
		if (returnType == Void.class) {
			return null;
		}
		if (returnType == Integer.class) {
			return returnType.cast(Integer.valueOf(body.trim()));
		}
		return returnType.cast(body);
	}

	private void succeed(final T result) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onHttpSuccess(result);
			}
		});
	}

	protected void fail(final int status, final String message) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				handler.onHttpFailure(status, message);
			}
		});
	}
}
