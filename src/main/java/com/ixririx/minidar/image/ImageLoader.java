package com.ixririx.minidar.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images by URL for image views: a memory cache, a file cache in the app's cache folder and
 * a small pool of download threads. A view shows its default image until its download is done;
 * a view reused for another URL meanwhile keeps the newer one.
 */
public class ImageLoader {

	private static final int MEMORY_CACHE_SIZE = 40;
	private static final Map<String, Bitmap> memoryCache = Collections.synchronizedMap(
			new LinkedHashMap<String, Bitmap>(16, 0.75f, true) {
				@Override
				protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
					return size() > MEMORY_CACHE_SIZE;
				}
			});
	private static final ExecutorService executorService = Executors.newFixedThreadPool(5);

	private final Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final File cacheDir;

	public ImageLoader(Context context) {
		cacheDir = new File(context.getCacheDir(), "images");
		cacheDir.mkdirs();
	}

	/** Shows the image at url in imageView, with defaultResId until it is loaded or if it fails. */
	public void DisplayImage(final String url, final ImageView imageView, final int defaultResId) {
		if (url == null || url.length() == 0) {
			imageViews.remove(imageView);
			imageView.setImageResource(defaultResId);
			return;
		}
		imageViews.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageResource(defaultResId);
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				final Bitmap loaded = getBitmap(url);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!url.equals(imageViews.get(imageView))) {
							return;
						}
						if (loaded != null) {
							imageView.setImageBitmap(loaded);
						} else {
							imageView.setImageResource(defaultResId);
						}
					}
				});
			}
		});
	}

	/** The image at url from the caches or the network, or null if it can't be had. */
	public Bitmap getBitmap(String url) {
		if (url == null) {
			return null;
		}
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			return bitmap;
		}
		File file = new File(cacheDir, String.valueOf(url.hashCode()));
		bitmap = decode(file);
		if (bitmap == null) {
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				conn.setInstanceFollowRedirects(true);
				InputStream is = conn.getInputStream();
				// another thread may be reading the same URL: the file appears only once complete
				File part = new File(cacheDir, file.getName() + "." + Thread.currentThread().getId());
				OutputStream os = new FileOutputStream(part);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = is.read(buffer)) != -1) {
						os.write(buffer, 0, n);
					}
				} finally {
					os.close();
					is.close();
					conn.disconnect();
				}
				part.renameTo(file);
				bitmap = decode(file);
			} catch (Exception e) {
				e.printStackTrace();
				file.delete();
				return null;
			}
		}
		if (bitmap != null) {
			memoryCache.put(url, bitmap);
		}
		return bitmap;
	}

	/** The cached file's image, or null when there is none or it isn't an image. */
	private static Bitmap decode(File file) {
		if (!file.isFile()) {
			return null;
		}
		try {
			InputStream in = new FileInputStream(file);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
