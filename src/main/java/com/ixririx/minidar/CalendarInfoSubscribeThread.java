/*
 * Subscribes the logged-in user to the collection in activity.ownerUid by posting an Atom entry to
 * the user's subscriptions feed. The entry carries the title from titleEdit, the color and, as the
 * ticket key, colorCode. The handler gets message 14 only on 201 Created; any other status or
 * exception sends nothing.
 */
package com.ixririx.minidar;

import android.text.TextUtils;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class CalendarInfoSubscribeThread extends Thread{
	
	final CalendarInfoActivity activity;
	
	CalendarInfoSubscribeThread(CalendarInfoActivity activity){
		this.activity = activity;
	}
	
	public void run() {
		try{
			// mLogin goes into the path as it is, without encoding.
			HttpPost request = new HttpPost(AppConstants.SERVER_MAIN + "/atom/user/"+AppConstants.mLogin+"/subscriptions");
			request.setHeader("User-Agent", AppConstants.userAgent);
			request.setHeader("Accept", "*/*");
			request.setHeader("Content-Type", "application/atom+xml");
			
			String str = String.format("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:cosmo=\"http://osafoundation.org/cosmo/Atom\">" +
					"<content type=\"xhtml\"><div xmlns=\"http://www.w3.org/1999/xhtml\">" +
					"<div class=\"local-subscription\"><span class=\"name\">%s</span>" +
					"<div class=\"collection\"><span class=\"uuid\">%s</span><span class=\"color\">%s</span></div>" +
					"<div class=\"ticket\"><span class=\"key\">%s</span></div></div></div></content></entry>",
					TextUtils.htmlEncode(activity.titleEdit.getText().toString()), activity.ownerUid, activity.color, activity.colorCode);			
			StringEntity se = new StringEntity(str,  "UTF-8");
			request.setEntity(se);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The credentials are scoped to SERVER and SERVER_PORT, so basic auth is only answered
			// for that host and port.
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// Connect and read each time out after 5000 ms, and the resulting IOException is only
			// printed.
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);

			StatusLine statusLine;
			try {
				statusLine = httpClient.execute(request).getStatusLine();
			} finally {
				// The connection manager is shut down before the status is read, which is fine
				// because the status line is already held in memory.
				httpClient.getConnectionManager().shutdown();
			}
			int httpStatus = statusLine.getStatusCode();
			// Only 201 counts. A 200 or 409, for example, sends no message, so the screen gets no
			// signal.
			if(httpStatus == HttpStatus.SC_CREATED) {
				activity.handler.sendEmptyMessage(14);
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
