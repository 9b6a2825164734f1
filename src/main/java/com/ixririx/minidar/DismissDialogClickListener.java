/*
 * Closes the activity's alertDialog when the view is clicked; the dialog must have been created
 * beforehand.
 */
package com.ixririx.minidar;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener{
	
	final CalendarInfoActivity calendarActivity;
	
	DismissDialogClickListener(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}
	
	@Override
	public void onClick(View v) {
		calendarActivity.alertDialog.dismiss();
	}

}
