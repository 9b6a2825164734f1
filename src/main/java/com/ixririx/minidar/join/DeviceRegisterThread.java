/*
 * Background thread that registers this device with the server by POSTing the device code, the
 * platform and the stored registration key as a UTF-8 form. On HTTP 200 it saves that key to
 * preferences and posts message 3 to the activity's handler. Any other status or any exception is
 * only logged, so the handler hears nothing on failure.
 */
package com.ixririx.minidar.join;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class DeviceRegisterThread extends Thread {

	final ConfirmNumActivity activity;
	final String deviceCode;
	
	DeviceRegisterThread(ConfirmNumActivity a, String dc) {
		activity = a;
		deviceCode = dc;
	}
	
	@Override
	public void run() {
		HttpClient client = null;
		HttpPost post;
		try {
			post = new HttpPost(AppConstants.SERVER_MAIN + "/cmp2/devices");
			post.setHeader("User-Agent", AppConstants.userAgent);
			post.setHeader("Accept", "application/json");
			// Credentials apply only to AppConstants.SERVER on SERVER_PORT.
			client = new DefaultHttpClient();
			((DefaultHttpClient)client).getCredentialsProvider().
			setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// Connect and read timeouts are both 5000 ms, so a stalled server makes execute throw
			// after about five seconds instead of blocking this thread.
			client.getParams().setParameter("http.connection.timeout", new Integer(5000));
			client.getParams().setParameter("http.socket.timeout", new Integer(5000));
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("deviceCode", deviceCode));
			params.add(new BasicNameValuePair("platform", "GCM"));
			// The token is read from AppConstants.mRegkey at send time; the same value is what
			// gets saved on success.
			params.add(new BasicNameValuePair("deviceToken", AppConstants.mRegkey));
			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(params, HTTP.UTF_8);
			post.setEntity(entity);
			HttpResponse response = client.execute(post);
			StatusLine status = response.getStatusLine();
			if (status.getStatusCode() == 200) {
				// commit writes the preference synchronously on this worker thread, before the
				// handler is told.
				activity.prefsEditor.putString("reg_key", AppConstants.mRegkey);
				activity.prefsEditor.commit();
				// JoinHandler counts message 3 as one of the four results it waits for before
				// starting profile setup.
				activity.handler.sendEmptyMessage(3);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// client is still null if building the request threw, so the guard avoids a second
			// exception here.
			if (client != null) {
				client.getConnectionManager().shutdown();
			}
		}	
	}
}
