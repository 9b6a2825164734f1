/*
 * Creates a new account on the server by sending an XML user document in a PUT to /cmp/account,
 * with the email used as both the username and the email. A 204 reply posts message 4 carrying the
 * email and password; ProfileHandler closes the progress dialog and passes them to
 * joinEmailSuccess. Any other status, or an exception from the request, posts message 5. The
 * request uses the app's stored login for the server's host and port.
 */
package com.ixririx.minidar;

import android.os.Message;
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

class JoinEmailThread extends Thread
{
	final ProfileActivity activity;
	
	final String email;
	final String password;
	
	JoinEmailThread(final ProfileActivity activity, final String email, final String password)
	{
		this.activity = activity;
		
		this.email = email;
		this.password = password;
	}

	@Override
	public void run()
	{
		try
		{
			final HttpPut httpPut = new HttpPut(AppConstants.SERVER_MAIN + "/cmp/account");
			httpPut.setHeader("Content-Type", "text/xml");
			httpPut.setHeader("User-Agent", AppConstants.userAgent);

			// Each value is HTML-escaped before it goes into the XML, and the same escaped email
			// fills both the username and the email elements.
			final String xml = String.format("<?xml version=\"1.0\" encoding=\"utf-8\" ?><user xmlns=\"http://osafoundation.org/cosmo/CMP\"><username>%s</username><password>%s</password><email>%s</email></user>", TextUtils.htmlEncode(email), TextUtils.htmlEncode(password), TextUtils.htmlEncode(email));

			StringEntity entity = null;

			try
			{
				entity = new StringEntity(xml, HTTP.UTF_8);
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
			// The client is created only after the body is ready, and the finally block below
			// shuts it down whatever execute does.
			client.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));

			try
			{
				final HttpResponse responePut = client.execute(httpPut);

				final int code = responePut.getStatusLine().getStatusCode();

				// Only 204 No Content counts as success, so a 200 or 201 reply also posts message
				// 5.
				if(code != HttpStatus.SC_NO_CONTENT)
				{
					// 5: join failed
					activity.messageHandler.sendEmptyMessage(5);
				}
				else
				{
					// The pair is packed in the fixed order email then password, which
					// ProfileHandler case 4 reads back by index.
					final Object[] obj = new Object[2];
					obj[0] = email;
					obj[1] = password;
					
					// 4: join succeeded
					final Message msg = new Message();
					msg.what = 4;
					msg.obj = obj;
					activity.messageHandler.sendMessage(msg);
				}
			}
			catch (ClientProtocolException e)
			{
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(5);
			}
			catch (IOException e)
			{
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(5);
			}
			catch (Exception e)
			{
				e.printStackTrace();
				activity.messageHandler.sendEmptyMessage(5);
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
