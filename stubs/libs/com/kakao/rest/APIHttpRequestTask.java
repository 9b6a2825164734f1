/*
 * Stand-in for the Kakao SDK (com.kakao), which is not served by any registry the build can
 * reach. Written from the app's callers alone (com/kakao/PushService and its handlers).
 */
package com.kakao.rest;

import android.os.Bundle;

import com.kakao.http.HttpRequestTask;
import com.kakao.http.HttpResponseHandler;
import com.ning.http.client.AsyncHttpClient;
import com.ning.http.client.Request;

/**
 * A request to the Kakao API made with the user's access token.
 */
public class APIHttpRequestTask<T> extends HttpRequestTask<T> {
	private static volatile String accessToken;

	public APIHttpRequestTask(Request request, HttpResponseHandler<T> handler, Class<T> returnType) {
		super(request, handler, returnType);
	}

	/** The token of the open session, or null when none is open. */
	public static void setAccessToken(String token) {
		accessToken = token;
	}

	public static void addTokenHeader(AsyncHttpClient.BoundRequestBuilder requestBuilder) {
		String token = accessToken;
		if (token != null) {
			requestBuilder.addHeader("Authorization", "Bearer " + token);
		}
	}

	/** Adds each string value of params as a form field. */
	public static void addParams(AsyncHttpClient.BoundRequestBuilder requestBuilder, Bundle params) {
		for (String key : params.keySet()) {
			String value = params.getString(key);
			if (value != null) {
				requestBuilder.addFormParam(key, value);
			}
		}
	}

	/** Sends the request if a session is open; else the handler is told at once (-1). */
	public static <T> void checkSessionAndExecute(APIHttpRequestTask<T> task, HttpResponseHandler<T> handler) {
		if (accessToken == null) {
			task.fail(-1, "no open session");
		} else {
			task.execute();
		}
	}
}
