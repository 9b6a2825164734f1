/*
 * Asks the server on a background thread whether an email address is already registered and
 * reports the answer to ProfileActivity through its messageHandler. A 404 sets the activity's
 * emailChecked flag and posts message 3. Any other status posts message 2. A thrown exception
 * posts nothing.
 */
package com.ixririx.minidar;

import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

import com.ixririx.minidar.util.AppConstants;

class CheckEmailThread extends Thread
{
	final ProfileActivity activity;
	
	final String email;

	CheckEmailThread(final ProfileActivity activity, final String email)
	{
		this.activity = activity;
		
		this.email = email;
	}

	@Override
	public void run()
	{
		final DefaultHttpClient client = new DefaultHttpClient();
		try
		{
			// The basic credentials are scoped to the app server's host and port, so they are
			// offered only to that server when it asks for authentication.
			client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			// The address is URL-encoded as UTF-8 so that characters such as + or @ survive in the
			// query string.
			final HttpGet httpGet = new HttpGet(AppConstants.SERVER_MAIN + "/checkEmail?email=" + URLEncoder.encode(email, "UTF-8"));
			httpGet.setHeader("User-Agent", AppConstants.userAgent);
			httpGet.setHeader("Accept", "application/json");
			httpGet.setHeader("Content-Type", "application/json");

			final HttpResponse httpRes = client.execute(httpGet);
			
			final int code = httpRes.getStatusLine().getStatusCode();
			
			// 404 means the address is not registered yet
			if(code == 404)
			{
				activity.emailChecked = true;
				activity.messageHandler.sendEmptyMessage(3);
			}
			else
			{
				activity.messageHandler.sendEmptyMessage(2);
			}
		}
		catch (Exception e)
		{
			
		}
		finally
		{
			// Shutting down in finally releases the client's connections whether the request
			// returned or threw.
			client.getConnectionManager().shutdown();
		}
	}
}
