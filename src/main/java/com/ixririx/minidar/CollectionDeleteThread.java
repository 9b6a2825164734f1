/*
 * Sends an HTTP DELETE to the collection's Atom URL with the stored login, and on 204 removes the
 * same uid from MainActivity's database.
 */
package com.ixririx.minidar;

import java.io.IOException;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Deletes the collection on the server. Only a 204 response removes it locally and finishes the
 * activity. Any other status or exception leaves the activity open; the dialog closes either way.
 */
class CollectionDeleteThread extends Thread{
		
	final CalendarInfoActivity activity;
	
	CollectionDeleteThread(CalendarInfoActivity activity){
		this.activity = activity;
	}
	
	public void run() {
		try{
			// The collection uid is appended to the path without encoding.
			HttpDelete request = new HttpDelete(AppConstants.SERVER_MAIN + "/atom/collection/"+activity.collection.getUid());
			request.setHeader("Content-Type", "text/xml");
			request.setHeader("User-Agent", AppConstants.userAgent);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			StatusLine statusLine;
			try {
				statusLine = httpClient.execute(request).getStatusLine();
			} finally {
				// The client is shut down even when execute throws; the status line is already
				// held by then.
				httpClient.getConnectionManager().shutdown();
			}
			int httpStatus = statusLine.getStatusCode();

			if(httpStatus == HttpStatus.SC_NO_CONTENT) {
				// The local row is deleted before finish(), so the database no longer lists the
				// collection when the screen closes.
				MainActivity.dbAdapter.deleteCollection(activity.collection.getUid());
				activity.finish();
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on every path, including after finish() on success.
			activity.progressDialog.dismiss();
		}
	}
}
