package com.ixririx.minidar.adapter;

import android.view.View;

import com.ixririx.minidar.event.Event;

/**
 * Told when an event row of EventListAdapter is clicked.
 */
public interface OnEventClickListener {
	void onClick(View view, Event event);
}
