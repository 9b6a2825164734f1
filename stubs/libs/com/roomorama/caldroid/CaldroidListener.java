/*
 * Stand-in for the Caldroid calendar library (com.roomorama.caldroid), built on Joda-Time. The
 * Joda-based Caldroid the app was written against is not served (the served caldroid 3.0.1 is
 * built on date4j with another API), so this is written from the app's callers alone.
 */
package com.roomorama.caldroid;

import android.view.View;

import org.joda.time.DateTime;

/**
 * What a CaldroidFragment tells its owner. Only onSelectDate must be given; the rest are empty.
 */
public abstract class CaldroidListener {

	/** A date of the grid was clicked (dates outside min/max and disabled dates are ignored). */
	public abstract void onSelectDate(DateTime date, View view);

	/** A date of the grid was long-pressed (dates outside min/max and disabled dates are ignored). */
	public void onLongClickDate(DateTime date, View view) {
	}

	/** The month shown changed (also once when the view is first made). month is 1..12. */
	public void onChangeMonth(int month, int year) {
	}

	/** The fragment's views (arrows, title, pager, grids) are made. */
	public void onCaldroidViewCreated() {
	}

	/** The grid of the month shown has been laid out for the first time. */
	public void onGridViewLayouted() {
	}

	/** The pager came to rest on a month (after a swipe, an arrow or moveToDateTime). */
	public void onPageScrollStateChanged(int month, int year) {
	}
}
