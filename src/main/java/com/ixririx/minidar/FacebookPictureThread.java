/*
 * Downloads the user's large Facebook profile picture from the Graph API, decodes it into a Bitmap
 * and posts it to ProfileActivity as message 1, which ProfileHandler sets on myPhotoView. Only an
 * HTTP 200 reply is decoded. Other statuses, timeouts and exceptions end the thread silently and
 * leave the current image in place.
 */
package com.ixririx.minidar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;

import com.ixririx.minidar.util.AppConstants;

class FacebookPictureThread extends Thread
{
	final ProfileActivity activity;
	
	FacebookPictureThread(final ProfileActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		try
		{
			final String pictureUrl = "http://graph.facebook.com/" + AppConstants.mFacebookId + "/picture?type=large";

			ByteArrayOutputStream out = new ByteArrayOutputStream();
			final DefaultHttpClient client = new DefaultHttpClient();
			try
			{
				client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
				// Connect and read timeouts of 5000 ms each limit how long the thread can wait on
				// the picture host.
				client.getParams().setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 5000);
				client.getParams().setParameter(CoreConnectionPNames.SO_TIMEOUT, 5000);

				final HttpGet httpGet = new HttpGet(pictureUrl);
				httpGet.setHeader("User-Agent", AppConstants.userAgent);

				final HttpResponse httpRes = client.execute(httpGet);

				if(httpRes.getStatusLine().getStatusCode() == HttpURLConnection.HTTP_OK)
				{
					final InputStream inputStream = httpRes.getEntity().getContent();

					try
					{
						// ProfileActivity.read copies the response stream into a byte buffer. The
						// stream is closed in finally even if that copy throws.
						out = ProfileActivity.read(inputStream);
					}
					finally
					{
						inputStream.close();
					}

					try
					{
						// decodeByteArray returns null for bytes it cannot decode, so message 1
						// can carry a null bitmap.
						final Bitmap bm = BitmapFactory.decodeByteArray(out.toByteArray(), 0, out.toByteArray().length);

						final Message msg = new Message();
						msg.what = 1;
						msg.obj = bm;
						activity.messageHandler.sendMessage(msg);
					}
					catch(Exception e)
					{

					}
				}
			}
			finally
			{
				client.getConnectionManager().shutdown();
			}
		}
		catch(Exception e)
		{

		}
	}
}
