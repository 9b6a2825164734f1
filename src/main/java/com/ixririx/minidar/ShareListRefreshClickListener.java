/*
 * Passes a click straight to the activity's setShareListRefresh, which runs on the thread that
 * delivered the click.
 */
package com.ixririx.minidar;

import android.view.View;

class ShareListRefreshClickListener implements View.OnClickListener {

	final CalendarInfoActivity calendarActivity;

	ShareListRefreshClickListener(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}

	@Override
	public void onClick(View arg0) {
		calendarActivity.setShareListRefresh();
	}
}
