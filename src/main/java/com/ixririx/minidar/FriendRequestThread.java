package com.ixririx.minidar;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

import com.ixririx.minidar.util.AppConstants;

/**
 * Sends a friend request to the calendar's owner. On 201 the handler gets message 15, which shows
 * the waiting status; any other outcome changes nothing.
 */
class FriendRequestThread extends Thread {

	final CalendarActivity activity;
	final String username;

	FriendRequestThread(CalendarActivity activity, String username) {
		this.activity = activity;
		this.username = username;
	}

	@Override
	public void run() {
		try {
			HttpPost httpRequest = new HttpPost(AppConstants.SERVER_MAIN + "/cmp2/users/" + username + "/request");
			httpRequest.setHeader("User-Agent", AppConstants.userAgent);
			httpRequest.setHeader("Accept", "application/json");
			httpRequest.setHeader("Content-Type", "application/json");
			DefaultHttpClient client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			HttpConnectionParams.setConnectionTimeout(client.getParams(), 5000);
			HttpConnectionParams.setSoTimeout(client.getParams(), 5000);

			try {
				HttpResponse httpResponse = client.execute(httpRequest);
				if (httpResponse.getStatusLine().getStatusCode() == 201) {
					activity.handler.sendEmptyMessage(15);
				}
			} finally {
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
