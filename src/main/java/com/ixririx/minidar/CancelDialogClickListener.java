/*
 * Dismisses the activity's alertDialog on click, so that dialog must already exist when the view
 * is clicked.
 */
package com.ixririx.minidar;

import android.view.View;

class CancelDialogClickListener implements View.OnClickListener {

	final CalendarInfoActivity calendarActivity;

	CancelDialogClickListener(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}

	@Override
	public void onClick(View arg0) {
		calendarActivity.alertDialog.dismiss();
	}
}
