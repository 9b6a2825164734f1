/*
 * PUTs a collection's name, color, visible flag and share-friends markup to its eim-json URL.
 * Before sending, the body is read back and logged at debug level. On 204 it stores the visible
 * flag locally as 1 or 0, sends the handler a message that carries the changed value, and closes
 * both dialogs. On any other status, or on a network failure, only the progress dialog closes.
 */
package com.ixririx.minidar;

import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import com.ixririx.minidar.util.AppConstants;

import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class CollectionUpdateThread extends Thread{
	
	final CalendarInfoActivity activity;
	final String color, name;
	/**
	 * The message code sent on success also picks the payload: 16 carries the name, 5 the color,
	 * and any other code an empty string.
	 */
	final int message;
	
	CollectionUpdateThread(CalendarInfoActivity activity, String color, String name, int message){
		this.activity = activity;
		this.color = color;
		this.name = name;
		this.message = message;
	}
	
	public void run() {
		try{
			String collectionUid = activity.collection.getUid();
			HttpPut request = new HttpPut(AppConstants.SERVER_MAIN + "/atom/collection/"+collectionUid+"/full/eim-json?");
			request.setHeader("Content-Type", "application/xhtml+xml");
			request.setHeader("User-Agent", AppConstants.userAgent);
			
			String str;
			// Only the escaped name and the uid go through %s. Color, the visible flag and the
			// share-friends markup are joined straight into the template text.
			str = String.format("<?xml version='1.0' encoding='UTF8'?>" +
				"<div class=\"collection\"><span class=\"name\">%s</span><span class=\"uuid\">%s</span><span class=\"color\">"+color+"</span>" +
				"<span class=\"visible\">"+activity.visible+"</span>"+activity.setShareFriends()+"</div>",
				name == null ? null : TextUtils.htmlEncode(name), collectionUid);
			
			StringEntity se = new StringEntity(str, "UTF-8");
			// StringEntity content can be read again, so this debug read leaves the request body
			// intact.
			try {
				InputStream is = se.getContent();
				ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
				byte[] buffer = new byte[1024];
				int len;
				while( (len=is.read(buffer)) != -1){
					baos.write(buffer, 0, len);
				}
				baos.close();
				String inputString = new String(baos.toByteArray(), 0, baos.size(), "UTF-8");
				Log.d("CalendarInfoActivity", "str : "+inputString);
			} catch (Exception e) {
			}
			request.setEntity(se);
			
			DefaultHttpClient httpClient = new DefaultHttpClient();
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

			StatusLine statusLine;
			try {
				statusLine = httpClient.execute(request).getStatusLine();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			int httpStatus = statusLine.getStatusCode();
			// Success is 204 No Content here; any other code leaves the local database unchanged.
			if(httpStatus == HttpStatus.SC_NO_CONTENT) {
				Message m = new Message();
				m.what = message;
				if(message==16)
					m.obj = name;
				else if(message==5)
					m.obj = color;
				else
					m.obj = "";
				// Turns the boolean into the 1/0 form the database update takes.
				int visible = 1;
				if(!activity.visible) visible = 0;
		  		// Only the visible flag is written locally; the name or color reaches the activity
		  		// through the message.
		  		MainActivity.dbAdapter.updateCollectionVisible(collectionUid, visible);
				activity.handler.sendMessage(m);
				activity.progressDialog.dismiss();
				activity.alertDialog.dismiss();
			}else{
				activity.progressDialog.dismiss();
			}
		} catch (UnsupportedEncodingException e) {
			// An encoding failure is only printed.
			e.printStackTrace();
		} catch (ClientProtocolException e) {
			activity.progressDialog.dismiss();
		} catch (IOException e) {
			activity.progressDialog.dismiss();
		} catch (Exception e) {
			activity.progressDialog.dismiss();
		}
	}
}
