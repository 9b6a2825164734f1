/*
 * Saves a collection's name and color with a single PUT. Action 6 writes the collection itself at
 * its eim-json URL. Any other action updates the user's subscription entry, addressed by the
 * encoded collection title, and also sends the owner uid and collection key. On 200 OK the handler
 * gets the action as its message and both dialogs close; otherwise only the progress dialog
 * closes.
 */
package com.ixririx.minidar;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class CalendarInfoUpdateThread extends Thread{
		
	final CalendarInfoActivity activity;
	/**
	 * action picks the request form and is also the message code sent on success.
	 */
	final int action;
	/**
	 * The name and color come from the caller rather than the activity.
	 */
	final String color, name;
	
	CalendarInfoUpdateThread(CalendarInfoActivity activity, int action, String color, String name){
		this.activity = activity;
		this.action = action;
		this.color = color;
		this.name = name;
	}
	
	public void run() {
		try{
			// A null collection throws here, and the last catch only closes the progress dialog.
			String collectionUid = activity.collection.getUid();

			HttpPut request;
			String eim = "";
			
			if(action==6){
				request = new HttpPut(AppConstants.SERVER_MAIN + "/atom/collection/"+collectionUid+"/full/eim-json?");
				request.setHeader("Content-Type", "application/xhtml+xml");
				request.setHeader("User-Agent", AppConstants.userAgent);
				
				// If name is null, String.format writes the text "null" into the name span.
				String str;
				// color and setShareFriends() are passed as format arguments. Unlike
				// CollectionUpdateThread, no visible flag is sent.
				str = String.format("<?xml version='1.0' encoding='UTF8'?>" +
	                "<div class=\"collection\"><span class=\"name\">%s</span><span class=\"uuid\">%s</span><span class=\"color\">%s</span>" +
	                "%s</div>",
	                name == null ? null : TextUtils.htmlEncode(name), collectionUid, color, activity.setShareFriends());
				
				StringEntity se = new StringEntity(str, "UTF-8");
				
				// A StringEntity can be read more than once, so copying its text into eim here
				// does not use up the body the request sends. Read errors are ignored.
				try {
					InputStream is = se.getContent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
					byte[] buffer = new byte[1024];
					int len;
					while( (len=is.read(buffer)) != -1){
						baos.write(buffer, 0, len);
					}
					baos.close();
					eim = new String(baos.toByteArray(), 0, baos.size(), "UTF-8");
				} catch (Exception e) {
				}
				request.setEntity(se);
			}else{
				// If encoding fails, collName stays empty and the PUT goes to ".../subscription/"
				// with no name.
				String collName = "";
				try{
					// The title becomes a path segment, so spaces are sent as "%20".
					collName = URLEncoder.encode(activity.collection.getTitle(), "UTF-8").replace("+", "%20");
				}catch(Exception e){}
				// The title "My Cal", for example, gives the path segment "My%20Cal".
				request = new HttpPut(AppConstants.SERVER_MAIN + "/atom/user/"+AppConstants.mLogin+"/subscription/"+collName);
				request.setHeader("Content-Type", "application/atom+xml");
				request.setHeader("User-Agent", AppConstants.userAgent);
				
				String str;
				// Placeholders are filled in order: name, owner uid, color, share friends,
				// collection key. Only the name is escaped.
				str = String.format("<entry xmlns=\"http://www.w3.org/2005/Atom\" xmlns:cosmo=\"http://osafoundation.org/cosmo/Atom\">" +
		    			"<content type=\"xhtml\"><div xmlns=\"http://www.w3.org/1999/xhtml\">" +
		    			"<div class=\"local-subscription\"><span class=\"name\">%s</span>" +
		    			"<div class=\"collection\"><span class=\"uuid\">%s</span><span class=\"color\">%s</span>%s</div>" +
		    			"<div class=\"ticket\"><span class=\"key\">%s</span></div></div></div></content></entry>",
		    			name == null ? null : TextUtils.htmlEncode(name), activity.ownerUid, color, activity.setShareFriends(), activity.collection.getKey());
				
				StringEntity se = new StringEntity(str, "UTF-8");
				
				try {
					InputStream is = se.getContent();
					ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
					byte[] buffer = new byte[1024];
					int len;
					while( (len=is.read(buffer)) != -1){
						baos.write(buffer, 0, len);
					}
					baos.close();
					eim = new String(baos.toByteArray(), 0, baos.size(), "UTF-8");
				} catch (Exception e) {
				}
				request.setEntity(se);
			}
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			int httpStatus;
			try {
				httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

				HttpResponse response = httpClient.execute(request);
				StatusLine statusLine = response.getStatusLine();
				httpStatus = statusLine.getStatusCode();
				// Reads the response body to the end so the connection is released before
				// shutdown.
				if (response.getEntity() != null) response.getEntity().consumeContent();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			// Success here is 200, while CollectionUpdateThread waits for 204 from the same
			// collection URL.
			if(httpStatus == HttpStatus.SC_OK) {
				activity.handler.sendEmptyMessage(action);
				activity.progressDialog.dismiss();
				// The edit dialog closes only on success; after a failed status it stays open.
				activity.alertDialog.dismiss();
			}else{
				activity.progressDialog.dismiss();
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			// Network and protocol failures only close the progress dialog.
			activity.progressDialog.dismiss();
		} catch (IOException e) {
			activity.progressDialog.dismiss();
		} catch (Exception e) {
			activity.progressDialog.dismiss();
		}
	}
}
