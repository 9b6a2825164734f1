/*
 * Background check of whether the entered phone number is already registered, done by joining the
 * three phone parts and sending a GET to checkPhone. A 404 means the number is free, so it sets
 * smsWaiting and starts the join; any other status posts message 12 for the duplicate popup.
 * Exceptions are swallowed, so neither path runs on a network error.
 */
package com.ixririx.minidar.join;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class PhoneCheckThread extends Thread {
	
	final ConfirmNumActivity activity;
	
	PhoneCheckThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		DefaultHttpClient httpClient = new DefaultHttpClient();
		httpClient.getCredentialsProvider().
		setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		StringBuilder phoneNum = new StringBuilder();
		// phoneParts needs at least three entries: with "010", "1234" and "5678" the joined string
		// is "01012345678", and the query sends "1012345678".
		phoneNum.append(activity.phoneParts[0]).append(activity.phoneParts[1]).append(activity.phoneParts[2]);
		// The first character of the joined number is dropped
		HttpGet request = new HttpGet(AppConstants.SERVER_MAIN + "/checkPhone?phone=" + phoneNum.toString().substring(1));
		request.setHeader("User-Agent", AppConstants.userAgent);
		request.setHeader("Accept", "application/json");
		request.setHeader(HTTP.CONTENT_TYPE, "application/json");
		try {
			HttpResponse response = httpClient.execute(request);
			StatusLine status = response.getStatusLine();
			// Every non-404 reply, including server errors, is treated as a duplicate number.
			if(status.getStatusCode() != 404) {
				activity.handler.sendEmptyMessage(12);
			}
			else {
				activity.smsWaiting = true;
				activity.minidarJoin();
			}
		} catch (Exception e1) {
		} finally {
			httpClient.getConnectionManager().shutdown();
		}
	}
}
