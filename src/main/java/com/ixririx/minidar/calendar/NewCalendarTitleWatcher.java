package com.ixririx.minidar.calendar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.NewCalendarActivity;

/**
 * Keeps NewCalendarActivity.newCalName in step with the title field as it is typed, so the share
 * page can upload the title even after the title page's view is gone.
 */
class NewCalendarTitleWatcher implements TextWatcher {
	
	final NewCalendarTitleFragment fragment;

	NewCalendarTitleWatcher( NewCalendarTitleFragment fragment ) {
		
		this.fragment = fragment;
	}
	
	public void onTextChanged( CharSequence s, int start, int before, int count ) {
		
		NewCalendarActivity.newCalName = s.toString();
	}
	
	public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}
	
	public void afterTextChanged( Editable s ) {}

}
