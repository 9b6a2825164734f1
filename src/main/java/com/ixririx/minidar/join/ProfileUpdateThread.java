/*
 * Background profile update that builds an XML user document from the photo string and the
 * HTML-escaped first and last name fields. It PUTs the document to the account endpoint with the
 * stored credentials, and on HTTP 204 it opens AddProfileActivity and closes the current screen.
 * Whatever the outcome, the finally block shuts down the connection and dismisses any progress
 * dialog.
 */
package com.ixririx.minidar.join;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class ProfileUpdateThread extends Thread {

	final ProfileInitActivity activity;
	final String photo;
	
	ProfileUpdateThread(ProfileInitActivity a, String p) {
		activity = a;
		photo = p;
	}
	
	@Override
	public void run() {
		HttpPut cmserverPut = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/account");
		cmserverPut.setHeader(HTTP.CONTENT_TYPE, "text/xml");
		// text/xml matches the XML body built below, which is sent as raw text rather than as a
		// form.
		cmserverPut.setHeader("User-Agent", AppConstants.userAgent);
		
		// Names are escaped so they cannot break the XML document
		String cloudJson = String.format("<?xml version=\"1.0\" encoding=\"utf-8\" ?><user xmlns=\"http://osafoundation.org/cosmo/CMP\">" +
					"<photo>%s</photo><firstName>%s</firstName><lastName>%s</lastName></user>",						
					photo, 
					TextUtils.htmlEncode(activity.firstNameField.getText().toString()), 
					TextUtils.htmlEncode(activity.lastNameField.getText().toString()) 
					);
		
		StringEntity stringEntity = null;
		
		try {
			// UTF-8 is also the encoding named in the XML prolog, so the sent bytes agree with the
			// declaration.
			stringEntity = new StringEntity(cloudJson, HTTP.UTF_8);
		} catch (UnsupportedCharsetException e) {
	        Log.e("ProfileInitActivity", e.getMessage());
	        e.printStackTrace();
		}
		cmserverPut.setEntity(stringEntity);
		
		try {
			InputStream inStream = stringEntity.getContent();
		    ByteArrayOutputStream bao = new ByteArrayOutputStream(1024);
		    byte[] buffer = new byte[1024];
		    int bytesRead;

		    while((bytesRead = inStream.read(buffer)) != -1) {
		        bao.write(buffer, 0, bytesRead);
		    }
		    bao.close();
		    new String(bao.toByteArray(), 0,bao.size(), "UTF-8");
		}
		catch (IOException e) {
			e.printStackTrace();
		}
		
		// Credentials apply only to AppConstants.SERVER on SERVER_PORT. No timeouts are set on this
		// client.
		DefaultHttpClient client = new DefaultHttpClient();
	    client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
	    		new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		
	    try {
	    	HttpResponse response = client.execute(cmserverPut);
		    StatusLine status = response.getStatusLine();
		    // Only 204 counts as success; any other status leaves the user on this screen, with
		    // the progress dialog closed by the finally block.
		    if(status.getStatusCode() == 204) {
		    	// The next screen is started before finish, so it is already queued when this one
		    	// closes.
		    	Intent intent = new Intent(activity, AddProfileActivity.class);
				activity.startActivity(intent);
				activity.finish();
		    }
		    
		} catch (ClientProtocolException cpe) {
			Log.e("ProfileInitActivity", "ClientProtocolException : " + cpe.getMessage());
			cpe.printStackTrace();
		} catch (IOException ioe) {
			Log.e("ProfileInitActivity", "IOException : " + ioe.getMessage());
			ioe.printStackTrace();

		} catch (Exception e) {
			Log.e("ProfileInitActivity", "Exception : " + e.getMessage());
			e.printStackTrace();

		} finally {
			// This runs on every path, success or exception, and releases the client's
			// connections.
			client.getConnectionManager().shutdown();
			if(activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
		}
	}
}
