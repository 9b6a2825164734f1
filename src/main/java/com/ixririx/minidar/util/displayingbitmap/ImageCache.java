package com.ixririx.minidar.util.displayingbitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Cache of decoded bitmaps: a memory cache sized as a share of the heap, backed by files in a
 * folder of the app's cache directory. One instance lives in a retained fragment, so it outlives
 * the activity being recreated.
 */
public class ImageCache {

	private static final String TAG = "ImageCache";

	/**
	 * Where and how large the cache is.
	 */
	public static class ImageCacheParams {
		/** Memory cache size in kilobytes. */
		public int memCacheSize = 5 * 1024;
		public File diskCacheDir;

		/**
		 * @param context the context whose cache directory holds the files
		 * @param diskCacheDirectoryName the folder in it, unique to this cache
		 */
		public ImageCacheParams(Context context, String diskCacheDirectoryName) {
			diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
		}

		/**
		 * Sizes the memory cache as a share (0.01 to 0.8) of the heap the app may use.
		 */
		public void setMemCacheSizePercent(float percent) {
			if (percent < 0.01f || percent > 0.8f) {
				throw new IllegalArgumentException("setMemCacheSizePercent - percent must be between 0.01 and 0.8 (inclusive)");
			}
			memCacheSize = Math.round(percent * Runtime.getRuntime().maxMemory() / 1024);
		}
	}

	private final ImageCacheParams params;
	private final LruCache<String, BitmapDrawable> memoryCache;
	private boolean diskCacheOpen;

	private ImageCache(ImageCacheParams params) {
		this.params = params;
		memoryCache = new LruCache<String, BitmapDrawable>(params.memCacheSize) {
			@Override
			protected void entryRemoved(boolean evicted, String key, BitmapDrawable oldValue, BitmapDrawable newValue) {
				if (RecyclingBitmapDrawable.class.isInstance(oldValue)) {
					((RecyclingBitmapDrawable) oldValue).setIsCached(false);
				}
			}

			@Override
			protected int sizeOf(String key, BitmapDrawable value) {
				int size = value.getBitmap().getByteCount() / 1024;
				return size == 0 ? 1 : size;
			}
		};
		diskCacheOpen = params.diskCacheDir.isDirectory() || params.diskCacheDir.mkdirs();
	}

	/**
	 * The cache kept by the fragment manager's retained fragment, made with these params the
	 * first time.
	 */
	public static ImageCache getInstance(FragmentManager fragmentManager, ImageCacheParams params) {
		RetainFragment retainFragment = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
		if (retainFragment == null) {
			retainFragment = new RetainFragment();
			fragmentManager.beginTransaction().add(retainFragment, TAG).commitAllowingStateLoss();
		}
		ImageCache imageCache = retainFragment.imageCache;
		if (imageCache == null) {
			imageCache = new ImageCache(params);
			retainFragment.imageCache = imageCache;
		}
		return imageCache;
	}

	/** Keeps the bitmap in memory and, while the disk cache is open, in its file. */
	public void addBitmapToCache(String data, BitmapDrawable value) {
		if (data == null || value == null) {
			return;
		}
		if (RecyclingBitmapDrawable.class.isInstance(value)) {
			((RecyclingBitmapDrawable) value).setIsCached(true);
		}
		memoryCache.put(data, value);
		synchronized (this) {
			File file = diskFile(data);
			if (!diskCacheOpen || file.exists()) {
				return;
			}
			boolean written = false;
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					written = value.getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
				} finally {
					out.close();
				}
			} catch (Exception e) {
				written = false;
				e.printStackTrace();
			}
			if (!written) {
				file.delete();
			}
		}
	}

	public BitmapDrawable getBitmapFromMemCache(String data) {
		return memoryCache.get(data);
	}

	/** The bitmap kept on disk for data, or null. Reads a file: not on the main thread. */
	public synchronized Bitmap getBitmapFromDiskCache(String data) {
		File file = diskFile(data);
		if (!diskCacheOpen || !file.exists()) {
			return null;
		}
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	/** Each bitmap is written whole when it is added, so nothing is left to write here. */
	public synchronized void flush() {
	}

	/** Stops using the disk cache; the memory cache stays. */
	public synchronized void close() {
		diskCacheOpen = false;
	}

	private File diskFile(String data) {
		return new File(params.diskCacheDir, Integer.toHexString(data.hashCode()));
	}

	/**
	 * A fragment with no view, kept across configuration changes, that holds the cache.
	 */
	public static class RetainFragment extends Fragment {
		ImageCache imageCache;

		public RetainFragment() {
		}

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setRetainInstance(true);
		}
	}
}
