/*
 * Background thread that sends edited event content to the server. spareCounter, set by the
 * edit-occurrence dialog, chooses the URL. Scope 0 addresses the item, or the collection when
 * editOccurrence is set; scope 1 addresses the detached occurrence of eventUid at recurrenceId;
 * and scope 2 addresses the whole eventUid item. When editOccurrence is set, no PUT is made here.
 * Otherwise the content is sent as an Atom XML PUT with login credentials, and the reply decides
 * whether the activity closes.
 */
package com.ixririx.minidar;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import android.content.res.Configuration;

import com.ixririx.minidar.util.AppConstants;

class UploadEventThread extends Thread
{
	final String content;
	final String itemUid;
	final NewEventActivity2 activity;

	UploadEventThread(NewEventActivity2 activity, String itemUid, String content)
	{
		this.activity = activity;
		this.itemUid = itemUid;
		this.content = content;
	}

	@Override
	public void run()
	{
		try
		{
			// The url stays empty when spareCounter is outside 0 to 2.
			String url = "";
			switch (activity.spareCounter)
			{
				case 0:
				{

					if (activity.editOccurrence)
					{
						url = AppConstants.SERVER_MAIN + "/atom/collection/" + activity.collectionUid + "/full";
					}
					else
					{
						url = AppConstants.SERVER_MAIN + "/atom/item/" + itemUid + "/full";
					}

					break;
				}
				case 1:
				{
					url = AppConstants.SERVER_MAIN + "/atom/detached/" + activity.eventUid + "/" + activity.recurrenceId + "/full";
					break;
				}
				case 2:
				{
					url = AppConstants.SERVER_MAIN + "/atom/item/" + activity.eventUid + "/full";
					break;
				}
			}
			switch (activity.spareCounter)
			{
				case 0:
				{

					// Only scope 0 with editOccurrence set calls newEventUpload. Scopes 1 and 2
					// with editOccurrence set run neither this call nor the PUT below.
					if (activity.editOccurrence)
					{
						activity.newEventUpload(activity.getImageName(), itemUid, content);
					}

					break;
				}
			}
			if (!activity.editOccurrence)
			{
				HttpPut httpPut = new HttpPut(url);
				httpPut.setHeader("Content-Type", "application/atom+xml");
				httpPut.setHeader("User-Agent", AppConstants.userAgent);

				Configuration config = activity.getResources().getConfiguration();
				// The device locale's language code, such as en, is sent as Accept-Language.
				String systemLanguage = config.locale.getLanguage();
				httpPut.setHeader("Accept-Language", systemLanguage);

				StringEntity xmlData = null;

				try
				{
					// The content is encoded as UTF-8 for the request body.
					xmlData = new StringEntity(content, HTTP.UTF_8);
				}
				catch (UnsupportedCharsetException e1)
				{
					e1.printStackTrace();
				}
				try
				{
					InputStream instream = xmlData.getContent();

					ByteArrayOutputStream os = new ByteArrayOutputStream(1024);

					//Fill the Buffer with data from the stream
					byte[] buffer = new byte[1024];
					int len;
					while ((len = instream.read(buffer)) != -1)
					{
						os.write(buffer, 0, len);
					}
					os.close();
					@SuppressWarnings("unused")
					String originalXML = new String(os.toByteArray(), 0, os.size(), HTTP.UTF_8);
				}
				catch (IOException e)
				{
					e.printStackTrace();
				}
				httpPut.setEntity(xmlData);

				// A new client is built for each upload, and its connection manager is shut down
				// in finally whatever the outcome.
				DefaultHttpClient httpClient = new DefaultHttpClient();
				CredentialsProvider httpCredentialsProvider = httpClient.getCredentialsProvider();
				// The credentials apply only to AppConstants.SERVER and SERVER_PORT, the host and port of
				// every URL built above.
				httpCredentialsProvider.setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

				HttpResponse response;

				try
				{
					// execute blocks this background thread until the reply arrives or an
					// exception is thrown.
					response = httpClient.execute(httpPut);
					// Only a 200 reply stores collectionUid as latest_collection_uid and closes
					// the activity. Other statuses do neither and only dismiss the progress dialog.
					if (response.getStatusLine().getStatusCode() == 200)
					{
						activity.prefsEditor.putString("latest_collection_uid", activity.collectionUid);
						activity.prefsEditor.commit();
						activity.progressDialog.dismiss();
						activity.finish();
					}
					else
					{
						activity.progressDialog.dismiss();
					}
				}
				catch (ClientProtocolException e)
				{
					// Each failure path dismisses the progress dialog and leaves the activity
					// open.
					activity.progressDialog.dismiss();
					e.printStackTrace();
				}
				catch (IOException e)
				{
					activity.progressDialog.dismiss();
					e.printStackTrace();
				}
				catch (Exception e)
				{
					activity.progressDialog.dismiss();
					e.printStackTrace();
				}
				finally
				{
					httpClient.getConnectionManager().shutdown();
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
