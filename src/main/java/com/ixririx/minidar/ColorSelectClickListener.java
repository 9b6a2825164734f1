/*
 * On click, sets the collection's color and posts code 7 so the color grid redraws; nothing is
 * written to the database here.
 */
package com.ixririx.minidar;

import android.view.View;

class ColorSelectClickListener implements View.OnClickListener {

	final CalendarInfoActivity.ColorAdapter activity;
	final String color;

	ColorSelectClickListener(CalendarInfoActivity.ColorAdapter activity, String color){
		this.activity = activity;
		this.color = color;
	}

	@Override
	public void onClick(View arg0) {
		activity.calendarActivity.collection.setColor(color);
		activity.calendarActivity.handler.sendEmptyMessage(7);
	}

}
