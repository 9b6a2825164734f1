/*
 * Creates a shared calendar on the server from a worker thread. It reads the pending name, color
 * and visibility from static fields on NewCalendarActivity and builds an XHTML collection body
 * that includes the checked friends from the fragment. It POSTs that body with the stored login
 * credentials. Only a 201 response stores the collection locally and sends message 3 to the
 * fragment's handler, which finishes the activity. Each response or caught exception dismisses the
 * progress dialog that the fragment's upload() opened before starting this thread.
 */
package com.ixririx.minidar.calendar;

import android.text.TextUtils;
import android.util.Log;

import com.ixririx.minidar.NewCalendarActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.util.AppConstants;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.UUID;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

class CalendarUploadThread extends Thread {
	
	final NewCalShareFragment fragment;

	CalendarUploadThread( NewCalShareFragment fragment ) {
		
		this.fragment = fragment;
	}

	public void run() {
		
		HttpPost insertRequest = new HttpPost( AppConstants.SERVER_MAIN + "/atom/user/" + AppConstants.mLogin ); 
		insertRequest.setHeader( "Content-Type" , "application/xhtml+xml" ); 
		insertRequest.setHeader( "User-Agent" , AppConstants.userAgent ); 
		
		String postBody = "";
		
		String name = "";
		// A fresh random UUID identifies the new collection both in the posted body and in the
		// local database row, so the server and local copies share one key.
		String cal_uuid = UUID.randomUUID().toString();
		String color = "";
		String visible = "";
		
		name = NewCalendarActivity.newCalName;
		color = NewCalendarActivity.newCalColor;
		visible = String.valueOf( NewCalendarActivity.newCalVisible );
		
		// The static fields are read first and then reset here, before the request is sent. The
		// color goes back to the first palette entry and the name is emptied even if the upload
		// later fails.
		NewCalendarActivity.newCalColor = fragment.getResources().getStringArray( R.array.cal_color )[0];
		NewCalendarActivity.newCalName = "";
		
		// the name is escaped so that it cannot break the XML body
		postBody = String.format( "<?xml version='1.0' encoding='UTF8'?><div class=\"collection\"><span class=\"name\">%s</span><span class=\"uuid\">%s</span><span class=\"color\">" + color + "</span><span class=\"visible\">" + visible + "</span>" + fragment.setShareFriends() + "</div>" , name == null ? null : TextUtils.htmlEncode( name ) , cal_uuid );
		
		
		StringEntity entity = null; 
		try { 
			// UTF-8 is always supported by Java, so this catch is not expected to run; if it did,
			// the entity would stay null. httpcore 4.4 reports an unknown charset with the
			// unchecked UnsupportedCharsetException.
			entity = new StringEntity( postBody , HTTP.UTF_8 );
		} catch (UnsupportedCharsetException e) { 
			Log.e( "FragmentNewCalShare" , e.getMessage() );
			e.printStackTrace(); 
		} 
		insertRequest.setEntity(entity); 
		
		DefaultHttpClient client = new DefaultHttpClient(); 
		// The credentials are scoped to the server's host and port, so they are offered only for
		// that server's challenges.
		client.getCredentialsProvider().setCredentials( new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials( AppConstants.mLogin , AppConstants.mPassword) ); 
		try { 
			
			HttpResponse response = client.execute( insertRequest );
			
			// Only 201 Created counts as success. Any other status just dismisses the dialog,
			// leaving no local row and keeping the activity open.
			if( response.getStatusLine().getStatusCode() == 201 ) {
				
				// The local row uses the name and color captured in locals above, because the
				// static fields have already been reset by this point.
				fragment.collectionDbInsert( cal_uuid , name , color );
				
				fragment.progressDialog.dismiss();
				
				fragment.messageHandler.sendEmptyMessage( 3 );
			}
			else {
			
				fragment.progressDialog.dismiss();
			} 
			
		} catch (ClientProtocolException e) { 
			
			fragment.progressDialog.dismiss();
			
			Log.e( "FragmentNewCalShare" , e.getMessage() );
			e.printStackTrace();
			
		} catch (IOException e) { 
			
			fragment.progressDialog.dismiss();
			
			Log.e( "FragmentNewCalShare" , e.getMessage() );
			e.printStackTrace(); 
			
		} catch( Exception e ) {
			
			fragment.progressDialog.dismiss();
			
			Log.e( "FragmentNewCalShare" , e.getMessage() );
			e.printStackTrace();
		} finally {
			
			// Shutting down the connection manager in finally releases the client's connections
			// whether the request returned or threw.
			client.getConnectionManager().shutdown();
		}
	}

}
