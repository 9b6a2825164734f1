package com.ixririx.minidar.util.displayingbitmap;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

/**
 * Simple class used to keep track of the number of components currently using a bitmap. This is
 * useful in determining if it should be recycled or not.
 */
public class RecyclingBitmapDrawable extends BitmapDrawable {
	/**
	 * Counts share this object's lock; a bitmap is recycled only when both are at or below zero.
	 */
	private int cacheRefCount = 0;
	private int displayRefCount = 0;
	private boolean hasBeenDisplayed;

	public RecyclingBitmapDrawable(Resources res, Bitmap bitmap) {
		super(res, bitmap);
	}

	/* 메모리 캐시와 디스플레이에서 참조되지 않는 경우 비트맵을 recycle 한다. */
	private synchronized void recycleIfUnused() {
		// The hasBeenDisplayed check keeps a bitmap that was cached but never shown from being
		// recycled.
		if (cacheRefCount <= 0 && displayRefCount <= 0 && hasBeenDisplayed && isBitmapValid()) {
			getBitmap().recycle();
		}
	}

	/* drawble 을 차지할 수 있는 비트맵이 유효한지 Whether 여부 */
	private synchronized boolean isBitmapValid() {
		final Bitmap bitmap = getBitmap();
		return (bitmap != null && !bitmap.isRecycled());
	}

	/* 캐시에있는 구성 요소에 의해 비트 맵이 사용되는 경우 설정. */
	public void setIsCached(boolean isCached) {
		synchronized (this) {
			if (isCached) {
				cacheRefCount++;
			} else {
				cacheRefCount--;
			}
		}
		// Runs after the lock is released, but recycleIfUnused takes the same lock itself.
		recycleIfUnused();
	}

	/* 구성 요소에 의해 UI에 표시되는 경우 설정. */
	public void setIsDisplayed(boolean isDisplayed) {
		synchronized (this) {
			if (isDisplayed) {
				displayRefCount++;
				// Never reset, so once shown the bitmap stays eligible for recycling.
				hasBeenDisplayed = true;
			} else {
				displayRefCount--;
			}
		}
		recycleIfUnused();
	}
}
