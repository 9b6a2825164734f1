/*
 * Registers the user with an XML PUT to the signup endpoint, using the confirm activity's phone
 * number as both username and phone, its device code as password, and phoneParts[3] as country
 * code. It first sends message 20 to the activity's handler, and on a 201 reply sends message 14;
 * other statuses and errors send nothing further. The client is shut down and the progress dialog
 * dismissed whatever the outcome of the request.
 */
package com.ixririx.minidar.join;

import android.util.Log;

import com.ixririx.minidar.util.AppConstants;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class SignupThread extends Thread{
	final ConfirmNumActivity activity;
	SignupThread(ConfirmNumActivity activity){
		this.activity = activity;
	}
	public void run(){
		activity.handler.sendEmptyMessage(20);
		HttpPut httpPut = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/signup");
		httpPut.setHeader("Content-Type", "text/xml");
		httpPut.setHeader("User-Agent", AppConstants.userAgent);

		// phoneParts must hold at least four elements; this format call sits outside the try
		// blocks, so the request and the finally cleanup both depend on it.
		String requestString = String.format("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<user xmlns=\"http://osafoundation.org/cosmo/CMP\">"
				+ "<username>%s</username>"
				+ "<password>%s</password>"
				+ "<phone>%s</phone>"
				+ "<countrycode>%s</countrycode>"
				+ "</user>", 
				activity.phoneNumber, activity.deviceCode, activity.phoneNumber, activity.phoneParts[3]);

		StringEntity stringEntity = null;
		try {
			// UTF-8 here matches the encoding declared in the XML prolog.
			stringEntity = new StringEntity(requestString, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Log.e("ConfirmNumActivity", e.getMessage());
			e.printStackTrace();
		}
		httpPut.setEntity(stringEntity);
		
		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		defaultHttpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		try {
			HttpResponse httpResponse = defaultHttpClient.execute(httpPut);
			// Only 201 counts as success, unlike the 204 expected by AddProfileUploadThread.
			if(httpResponse.getStatusLine().getStatusCode() == 201){
				// 가입 성공 후 회원 정보 습득
				activity.handler.sendEmptyMessage(14);
			}
		} catch (ClientProtocolException e) {
			Log.e("ConfirmNumActivity", "ClientProtocolException : " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("ConfirmNumActivity", "IOException : " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("ConfirmNumActivity", "Exception : " + e.getMessage());
			e.printStackTrace();
		} finally {
			// finally runs for success, other statuses and exceptions alike, so connections are
			// always released and the dialog closed.
			defaultHttpClient.getConnectionManager().shutdown();
			if(activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
		}
	}
}
