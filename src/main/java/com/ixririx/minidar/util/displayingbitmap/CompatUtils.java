package com.ixririx.minidar.util.displayingbitmap;

import android.os.Build;

/**
 * Checks of the platform version the bitmap classes and their callers branch on.
 */
public class CompatUtils {

	private CompatUtils() {
	}

	/** True on Honeycomb (API 11) and later. */
	public static boolean hasHoneycomb() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;
	}
}
