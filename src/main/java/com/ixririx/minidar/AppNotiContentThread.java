package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Fetches one notice (a JSON object with its "content") and hands the text to AppNotiActivity's
 * handler as message 2, with the row position in arg1.
 */
class AppNotiContentThread extends Thread {
	final AppNotiActivity activity;
	final int id;
	final int position;

	AppNotiContentThread(AppNotiActivity activity, int id, int position) {
		this.activity = activity;
		this.id = id;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);

			HttpGet httpGet = new HttpGet(AppConstants.SERVER_MAIN + AppConstants.APP_NOTI_ROOT + "/" + id);
			httpGet.setHeader("User-Agent", AppConstants.userAgent);
			httpGet.setHeader("Accept", "application/json");

			HttpResponse response = httpClient.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				Message msg = activity.handler.obtainMessage(2);
				msg.obj = EntityUtils.toString(response.getEntity(), "UTF-8");
				msg.arg1 = position;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
