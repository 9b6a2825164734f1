/*
 * Background thread that opens the URL, decodes its stream into a Bitmap with the given
 * BitmapFactory options, and sends the result to the activity's handler as the message obj under
 * the given what code. If opening or decoding throws, the exception is swallowed and no message is
 * sent.
 */
package com.ixririx.minidar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Message;

import java.io.InputStream;
import java.net.URL;

class BitmapLoaderThread extends Thread
{
	final String url;
	final Options options;
	final int what;
	final NewEventActivity2 activity;

	BitmapLoaderThread(NewEventActivity2 activity, String url, Options options, int what)
	{
		this.activity = activity;
		this.url = url;
		this.options = options;
		this.what = what;
	}

	@Override
	public void run()
	{
		try
		{
			InputStream in = new URL(url).openStream();
			Bitmap bitmap;
			try
			{
				bitmap = BitmapFactory.decodeStream(in, null, options);
			}
			finally
			{
				// Closing in finally releases the stream even when decoding throws.
				in.close();
			}

			Message message = new Message();
			message.what = what;
			message.obj = bitmap;
			activity.handler.sendMessage(message);
		}
		catch (Exception e)
		{

		}
	}
}
