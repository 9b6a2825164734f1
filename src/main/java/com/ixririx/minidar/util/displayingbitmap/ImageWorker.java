package com.ixririx.minidar.util.displayingbitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * Loads bitmaps into ImageViews off the main thread, through the ImageCache; subclasses say how
 * a bitmap is made from its data (processBitmap).
 */
public abstract class ImageWorker {
	private static final int FADE_IN_TIME = 200;

	private ImageCache imageCache;
	private boolean fadeInBitmap = true;
	private boolean exitTasksEarly = false;

	protected Resources resources;

	protected ImageWorker(Context context) {
		resources = context.getResources();
	}

	/**
	 * Shows the bitmap for data in the view: at once from the memory cache, else once a
	 * background task has read it from the disk cache or made it.
	 */
	public void loadImage(Object data, ImageView imageView) {
		if (data == null) {
			return;
		}
		BitmapDrawable value = null;
		if (imageCache != null) {
			value = imageCache.getBitmapFromMemCache(String.valueOf(data));
		}
		if (value != null) {
			imageView.setImageDrawable(value);
		} else if (cancelPotentialWork(data, imageView)) {
			BitmapWorkerTask task = new BitmapWorkerTask(data, imageView);
			imageView.setImageDrawable(new AsyncDrawable(resources, task));
			task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		}
	}

	/** Uses the cache retained by the fragment manager (made with params the first time). */
	public void addImageCache(FragmentManager fragmentManager, ImageCache.ImageCacheParams cacheParams) {
		imageCache = ImageCache.getInstance(fragmentManager, cacheParams);
	}

	/** Whether a loaded bitmap fades in over a transparent start. */
	public void setImageFadeIn(boolean fadeIn) {
		fadeInBitmap = fadeIn;
	}

	/** While true, tasks give up before making their bitmap (the screen is going away). */
	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	/** Makes the bitmap for data; runs on a background thread. */
	protected abstract Bitmap processBitmap(Object data);

	protected ImageCache getImageCache() {
		return imageCache;
	}

	/** Cancels the task loading into this view, if any. */
	public static void cancelWork(ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			task.cancel(true);
		}
	}

	/**
	 * Cancels a task loading other data into the view. False when a task already loads this
	 * data, so no second one is needed.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView) {
		BitmapWorkerTask task = getBitmapWorkerTask(imageView);
		if (task != null) {
			if (task.data == null || !task.data.equals(data)) {
				task.cancel(true);
			} else {
				return false;
			}
		}
		return true;
	}

	private static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				return ((AsyncDrawable) drawable).getBitmapWorkerTask();
			}
		}
		return null;
	}

	public void flushCache() {
		if (imageCache != null) {
			imageCache.flush();
		}
	}

	public void closeCache() {
		if (imageCache != null) {
			imageCache.close();
		}
	}

	private void setImageDrawable(ImageView imageView, Drawable drawable) {
		if (fadeInBitmap) {
			TransitionDrawable td = new TransitionDrawable(new Drawable[] { new ColorDrawable(Color.TRANSPARENT), drawable });
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		} else {
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Makes one bitmap in the background and shows it in its view, unless the view has moved on
	 * to other data meanwhile.
	 */
	class BitmapWorkerTask extends AsyncTask<Void, Void, BitmapDrawable> {
		final Object data;
		private final WeakReference<ImageView> imageViewReference;

		BitmapWorkerTask(Object data, ImageView imageView) {
			this.data = data;
			imageViewReference = new WeakReference<ImageView>(imageView);
		}

		@Override
		protected BitmapDrawable doInBackground(Void... params) {
			String key = String.valueOf(data);
			Bitmap bitmap = null;
			if (imageCache != null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				bitmap = imageCache.getBitmapFromDiskCache(key);
			}
			if (bitmap == null && !isCancelled() && getAttachedImageView() != null && !exitTasksEarly) {
				bitmap = processBitmap(data);
			}
			if (bitmap == null) {
				return null;
			}
			BitmapDrawable drawable = new BitmapDrawable(resources, bitmap);
			if (imageCache != null) {
				imageCache.addBitmapToCache(key, drawable);
			}
			return drawable;
		}

		@Override
		protected void onPostExecute(BitmapDrawable value) {
			if (isCancelled() || exitTasksEarly) {
				value = null;
			}
			ImageView imageView = getAttachedImageView();
			if (value != null && imageView != null) {
				setImageDrawable(imageView, value);
			}
		}

		/** The view, while this is still the task loading into it. */
		private ImageView getAttachedImageView() {
			ImageView imageView = imageViewReference.get();
			return this == getBitmapWorkerTask(imageView) ? imageView : null;
		}
	}

	/**
	 * Stands in the view while its task runs, and ties the view to that task.
	 */
	static class AsyncDrawable extends BitmapDrawable {
		private final WeakReference<BitmapWorkerTask> taskReference;

		AsyncDrawable(Resources res, BitmapWorkerTask task) {
			super(res, (Bitmap) null);
			taskReference = new WeakReference<BitmapWorkerTask>(task);
		}

		BitmapWorkerTask getBitmapWorkerTask() {
			return taskReference.get();
		}
	}
}
