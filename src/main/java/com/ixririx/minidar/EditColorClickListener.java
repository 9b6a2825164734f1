/*
 * Posts code 9 on click, whose handler case calls editColor, so the edit starts from the handler
 * rather than inside the listener.
 */
package com.ixririx.minidar;

import android.view.View;

class EditColorClickListener implements View.OnClickListener {

	final CalendarInfoActivity calendarActivity;

	EditColorClickListener(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}

	@Override
	public void onClick(View v) {
		calendarActivity.handler.sendEmptyMessage(9);
	}

}
