package com.ixririx.minidar.api;

import android.content.Context;

import com.facebook.Session;
import com.ixririx.minidar.util.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * Asynchronous account requests over loopj: whether an e-mail address is taken, signing up with
 * e-mail, signing in with a Facebook session. None of them needs a login.
 */
public class UserApi {

	private static AsyncHttpClient client = new AsyncHttpClient();

	private static AsyncHttpClient client() {
		if (AppConstants.userAgent != null) {
			client.setUserAgent(AppConstants.userAgent);
		}
		client.addHeader("Accept", "application/json");
		return client;
	}

	/**
	 * Asks whether the address is registered: 200 when it is, 404 when it is free.
	 */
	public static void checkEmail(String email, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("email", email);
		client().get(AppConstants.SERVER_MAIN + AppConstants.CHECKEMAIL_ROOT, params, handler);
	}

	/**
	 * Creates an e-mail account from the form fields given (username, email, password, firstName,
	 * lastName, gender, birthday and, with a photo, its uploaded name).
	 */
	public static void signup(Context context, Map<String, String> fields, AsyncHttpResponseHandler handler) {
		client().post(context, AppConstants.SERVER_MAIN + AppConstants.SIGNUP_ROOT, new RequestParams(fields), handler);
	}

	/**
	 * Signs in with the access token of an open Facebook session; the answer is the account as
	 * JSON, in the form /cmp2/myInfo gives it.
	 */
	public static void facebookSignin(Session session, AsyncHttpResponseHandler handler) {
		RequestParams params = new RequestParams();
		params.put("accessToken", session.getAccessToken());
		client().post(AppConstants.SERVER_MAIN + "/cmp2/facebook/signin", params, handler);
	}
}
