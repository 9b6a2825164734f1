/*
 * Registers a new account from JoinActivity's form on a background thread. It builds an XML user
 * document and sends it by HTTP PUT to the signup path on AppConstants.SERVER_MAIN, using the
 * credentials already in AppConstants. On 201 Created it stores the new login and opens
 * ProfileActivity. The outer finally always closes the progress dialog and, for any other outcome,
 * shows a toast on the UI thread.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.ixririx.minidar.util.AppConstants;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

class SignupThread extends Thread {

	final JoinActivity activity;
	
	SignupThread(JoinActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		// Stays 0 when no answer came.
		int status = 0;
		try {
			// 이메일 회원 가입.
			try {
				// The body is declared as text/xml, and the StringEntity below encodes it as UTF-8
				// to match the XML prolog.
				HttpPut signUpRequest = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/signup");
				signUpRequest.setHeader("Content-Type", "text/xml");
				signUpRequest.setHeader("User-Agent", AppConstants.userAgent);
				
				String userName = activity.etId.getText().toString();
				String password = activity.etPwd.getText().toString();
				String firstName = activity.etFirstName.getText().toString();
				String lastName = activity.etLastName.getText().toString();
				// The email field is filled from the same etId input as the username.
				String email = activity.etId.getText().toString();
				int gender = 0; // 0 : 남자, 1 : 여자, 2 : 선택하지 않음.
				// rbMan is tested first, so if both buttons were checked, gender would be 0.
				if (activity.rbMan.isChecked()) {
					gender = 0;
				} else if (activity.rbWoman.isChecked()) {
					gender = 1;
				} else {
					gender = 2;
				}
				String birthYear = activity.etBirthYear.getText().toString();
				String birthMonth = activity.etBirthMonth.getText().toString();
				String birthDate = activity.etBirthDate.getText().toString();
				
				// User input is escaped so it cannot break the XML document
				String sendData = String.format("<?xml version=\"1.0\" encoding=\"utf-8\" ?>" +
						"<user xmlns=\"http://osafoundation.org/cosmo/CMP\">" +
						"<username>%s</username>" +
						"<password>%s</password>" +
						"<firstName>%s</firstName>" +
						"<lastName>%s</lastName>" +
						"<email>%s</email>" +
						"<gender>%d</gender>" +
						"<birthday>%s-%s-%s</birthday>" +
						"<phone>%s-%s-%s</phone>" +
						"</user>", TextUtils.htmlEncode(userName), TextUtils.htmlEncode(password),
						TextUtils.htmlEncode(firstName), TextUtils.htmlEncode(lastName),
						TextUtils.htmlEncode(email), gender, TextUtils.htmlEncode(birthYear),
						TextUtils.htmlEncode(birthMonth), TextUtils.htmlEncode(birthDate), activity.phoneParts[0], 
						activity.phoneParts[1], activity.phoneParts[2]);
				signUpRequest.setEntity(new StringEntity(sendData, HTTP.UTF_8));
				
				DefaultHttpClient signUpHttpClient = new DefaultHttpClient();
				
				// The credentials are the AppConstants login values as they stand before this
				// call, scoped to SERVER and SERVER_PORT only.
				signUpHttpClient.getCredentialsProvider()
				.setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
						new UsernamePasswordCredentials(AppConstants.mLogin, 
						AppConstants.mPassword));
				
				// The inner finally shuts the connection manager down whether execute returns or
				// throws, which releases the client's connections.
				try {
				HttpResponse response = signUpHttpClient.execute(signUpRequest);
				// Any status other than 201, such as 200 or 400, counts as failure below.
				status = response.getStatusLine().getStatusCode();
				
				// 응답 내용 확인.
				if (status == HttpURLConnection.HTTP_CREATED) {
					
					// the profile screen reads and saves the new account with its login
					AppConstants.mLogin = userName;
					AppConstants.mPassword = password;
					Intent explainIntent = new Intent(activity, ProfileActivity.class);
					explainIntent.putExtra("profileFromWhere", 0);
					activity.startActivity(explainIntent);
					// Finishing closes the join screen, so pressing back from the profile screen
					// does not return to it.
					activity.finish();
				}
				} finally {
					signUpHttpClient.getConnectionManager().shutdown();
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
		} finally {
			
			if (activity.progressDialog != null) {
				activity.progressDialog.dismiss();
			}
			// A refused signup shows "fail" and the status, as SignupSuccessHandler does; one that
			// got no answer, that the server can't be reached.
			if (status != HttpURLConnection.HTTP_CREATED) {
				// Worked values: no response gives the loading_conn_fail string, and a 409 answer
				// gives "fail409".
				final String failure = status == 0 ? activity.getString(R.string.loading_conn_fail) : "fail" + status;
				// The toast is posted with runOnUiThread because this code runs on the worker
				// thread.
				activity.runOnUiThread(() -> Toast.makeText(activity, failure, Toast.LENGTH_LONG).show());
			}
		}
	}
	
}
