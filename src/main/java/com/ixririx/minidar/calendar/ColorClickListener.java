/*
 * Handles a tap on a color swatch by storing that color as the pending calendar color, then sends
 * message 0 so that ColorGridHandler redraws the grid with the check mark moved.
 */
package com.ixririx.minidar.calendar;

import android.view.View;

import com.ixririx.minidar.NewCalendarActivity;

class ColorClickListener implements View.OnClickListener {
	
	final NewCalColorFragment.ColorAdapter adapter;
	
	final String color;

	ColorClickListener( NewCalColorFragment.ColorAdapter adapter, String color ) {
		
		this.adapter = adapter;
		this.color = color;
	}

	public void onClick(View v) {
		
		NewCalendarActivity.newCalColor = color;
		
		adapter.fragment.handler.sendEmptyMessage( 0 );
		
	}

}
