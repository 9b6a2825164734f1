package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

/**
 * Fetches the list of app notices (a JSON array of id, title, modified) and hands the text to
 * AppNotiActivity's handler as message 0. Failures leave the list empty.
 */
class AppNotiDataThread extends Thread {
	final AppNotiActivity activity;

	AppNotiDataThread(AppNotiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			String json = fetch(AppConstants.SERVER_MAIN + AppConstants.APP_NOTI_ROOT);
			if (json != null) {
				Message msg = activity.handler.obtainMessage(0);
				msg.obj = json;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** GETs a notices URL as the signed-in user: the JSON text, or null when the answer is not 200. */
	static String fetch(String url) throws IOException {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		httpClient.getParams().setParameter("http.connection.timeout", 5000);
		httpClient.getParams().setParameter("http.socket.timeout", 5000);

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("User-Agent", AppConstants.userAgent);
		httpGet.setHeader("Accept", "application/json");

		try {
			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() != 200) {
				return null;
			}
			return EntityUtils.toString(response.getEntity(), "UTF-8");
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
