/*
 * Sends the edited profile off the UI thread as an XML document in an HTTP PUT to /cmp/account.
 * The body is built from the constructor arguments plus the gender and birth-date fields read from
 * ProfileActivity. On a 204 reply it refreshes the stored account info with
 * AccountManager.checkMyInfo, using the same client, and then posts message 8. Any other status,
 * or an exception from the request, posts message 9. ProfileHandler turns these into a toast and
 * closes the progress dialog.
 */
package com.ixririx.minidar;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.UnsupportedCharsetException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import com.ixririx.minidar.util.AppConstants;

class EditProfileThread extends Thread
{
	final ProfileActivity activity;
	
	final String photo;
	final String firstName;
	final String lastName;
	
	EditProfileThread(final ProfileActivity activity, final String photo, final String firstName, final String lastName)
	{
		this.activity = activity;
		
		this.photo = photo;
		this.firstName = firstName;
		this.lastName = lastName;
	}

	@Override
	public void run()
	{
		try
		{
			String xml = "<?xml version=\"1.0\" encoding=\"utf-8\" ?><user xmlns=\"http://osafoundation.org/cosmo/CMP\">";
			
			final HttpPut httpPut = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/account");
			httpPut.setHeader("Content-Type", "text/xml");
			httpPut.setHeader("User-Agent", AppConstants.userAgent);
			
			// the photo element is only sent when a new image was uploaded
			if(!photo.equals(""))
			{
				// Because xml is later used as the String.format pattern, any % in the encoded
				// photo value is doubled. For example, "img%20a.jpg" becomes "img%%20a.jpg", and
				// format prints it back as "img%20a.jpg" instead of treating %20a as a conversion.
				xml += "<photo>"+TextUtils.htmlEncode(photo).replace("%", "%%")+"</photo>";
			}
			// The placeholders are filled in order: first name, last name, gender as an integer
			// through %d, then year, month and day joined with hyphens as typed, so 1990, 5 and 3
			// give 1990-5-3.
			xml += "<firstName>%s</firstName><lastName>%s</lastName><gender>%d</gender><birthday>%s-%s-%s</birthday></user>";
			
			// Every text value is HTML-escaped so that characters like & or < in a name cannot
			// break the XML.
			final String sendXml = String.format(xml, TextUtils.htmlEncode(firstName), TextUtils.htmlEncode(lastName), activity.selectedGender, TextUtils.htmlEncode(activity.birthYearEdit.getText().toString()), TextUtils.htmlEncode(activity.birthMonthEdit.getText().toString()), TextUtils.htmlEncode(activity.birthDateEdit.getText().toString()));
			
			StringEntity entity = null;

			try
			{
				entity = new StringEntity(sendXml, HTTP.UTF_8);
			}
			catch (UnsupportedCharsetException e)
			{
				e.printStackTrace();
			}

			httpPut.setEntity(entity);

			try
			{
				final InputStream mIs = entity.getContent();
				final ByteArrayOutputStream buffer = new ByteArrayOutputStream(1024);
				final byte[] mByte = new byte[1024];

				int len = 0;

				while((len = mIs.read(mByte)) != -1)
				{
					buffer.write(mByte, 0, len);
				}
				buffer.close();

				new String(buffer.toByteArray(), 0, buffer.size(), HTTP.UTF_8);
			}
			catch (IOException e1)
			{
				e1.printStackTrace();
			}

			final DefaultHttpClient client = new DefaultHttpClient();
			client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

			try
			{
				final HttpResponse responePut = client.execute(httpPut);

				final int code = responePut.getStatusLine().getStatusCode();

				// 204 posts 8; any other status or an exception posts 9.
				if(code == HttpStatus.SC_NO_CONTENT)
				{
					// checkMyInfo receives the same client, so it runs with the credentials
					// already set and before the connection manager is shut down in finally.
					com.ixririx.minidar.account.AccountManager mAccountManager = new com.ixririx.minidar.account.AccountManager(activity.getApplicationContext());
					mAccountManager.checkMyInfo(client);
					
					// 8: profile updated
					activity.messageHandler.sendEmptyMessage(8);
				}
				else
				{
					activity.messageHandler.sendEmptyMessage(9);
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				// 9: profile update failed
				activity.messageHandler.sendEmptyMessage(9);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(9);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(9);
			}
			finally
			{
				client.getConnectionManager().shutdown();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
