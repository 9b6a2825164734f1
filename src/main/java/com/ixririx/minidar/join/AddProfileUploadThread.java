/*
 * Sends the chosen gender and birth date to the account endpoint as an XML PUT carrying the stored
 * login credentials, on its own thread. The body is built at run time from the activity's
 * selectedGender and the text of its three birth-date fields. A 204 reply records join_status 2 in
 * the activity's preferences, then opens AppGuideActivity and finishes the activity; any other
 * status or a thrown error leaves the activity open. In every case the HTTP client is shut down
 * and the activity's progress dialog, if any, is dismissed.
 */
package com.ixririx.minidar.join;

import android.content.Intent;
import android.util.Log;

import com.ixririx.minidar.AppGuideActivity;
import com.ixririx.minidar.util.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;

class AddProfileUploadThread extends Thread {
	final AddProfileActivity activity;

	AddProfileUploadThread (AddProfileActivity activity){
		this.activity = activity;
	}

	@Override
	public void run() {
		HttpPut httpPut = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/account");
		httpPut.setHeader("Content-Type", "text/xml");
		httpPut.setHeader("User-Agent", AppConstants.userAgent);

		// The birthday is year-month-day from the raw field text with no padding, so year 1990,
		// month 3 and day 7 become 1990-3-7; gender goes through %d, so selectedGender must be an
		// integer type.
		String requestString = String.format("<?xml version=\"1.0\" encoding=\"utf-8\" ?>"
				+ "<user xmlns=\"http://osafoundation.org/cosmo/CMP\">"
				+ "<gender>%d</gender>"
				+ "<birthday>%s-%s-%s</birthday>"
				+ "</user>", 
				activity.selectedGender, 
				activity.birthYearField.getText().toString(), activity.birthMonthField.getText().toString(), activity.birthDayField.getText().toString());

		StringEntity stringEntity = null;
		try {
			// UTF-8 here matches the encoding declared in the XML prolog, so the bytes sent agree
			// with what the body claims.
			stringEntity = new StringEntity(requestString, "UTF-8");
		} catch (UnsupportedCharsetException e) {
			Log.e("AddProfileActivity", e.getMessage());
			e.printStackTrace();
		}
		httpPut.setEntity(stringEntity);
		// debugging
		try {
			InputStream is = stringEntity.getContent();
			ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
			byte[] buffer = new byte[1024];
			int len;
			while ((len = is.read(buffer)) > -1 ) {
				out.write(buffer, 0, len);
			}
			out.close();
			String message = new String(out.toByteArray(), 0, out.size(), "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}

		DefaultHttpClient defaultHttpClient = new DefaultHttpClient();
		// These credentials apply only to AppConstants.SERVER on SERVER_PORT.
		defaultHttpClient.getCredentialsProvider().setCredentials(
				new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		try {
			HttpResponse httpResponse = defaultHttpClient.execute(httpPut);
			// Only 204 counts as success; a 200 or any other code falls straight through to the
			// finally block with the activity still on screen.
			if(httpResponse.getStatusLine().getStatusCode() == 204){
				// 2 > 프로필 설정 단계 완료
				activity.prefsEditor.putInt("join_status", 2);
				// The preference is committed before the next screen starts, so join_status 2 is
				// already stored when AppGuideActivity runs.
				activity.prefsEditor.commit();

				Intent intent = new Intent(activity.getApplicationContext(), AppGuideActivity.class);
				intent.putExtra("tutorialFromWhere", 0);
				activity.startActivity(intent);
				activity.finish();
			}
		} catch (ClientProtocolException e) {
			Log.e("AddProfileActivity", "ClientProtocolException : " + e.getMessage());
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("AddProfileActivity", "IOException : " + e.getMessage());
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("AddProfileActivity", "Exception : " + e.getMessage());
			e.printStackTrace();
		} finally {
			// finally runs on the 204, non-204 and exception paths alike, so connections are
			// released and the dialog closed each time.
			defaultHttpClient.getConnectionManager().shutdown();
			if(activity.progressDialog != null){
				activity.progressDialog.dismiss();
			}
		}

	}

}
