/*
 * Handles the two buttons of the calendar-picker dialog. Cancel hands off to uiHandler as message
 * 23. Confirm applies activity.selectedCalendar to the layout and then closes activity.dialog.
 */
package com.ixririx.minidar;

import android.view.View;

class CalendarDialogClickListener implements View.OnClickListener {

	final EventViewActivity activity;
	
	CalendarDialogClickListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		try {
			switch (v.getId()) {
			case R.id.iv_new_event_dialog_cal_cancel:
				activity.uiHandler.sendEmptyMessage(23);
				break;
				
			case R.id.tv_new_event_dialog_confirm:
				activity.setCalendarLayout(activity.selectedCalendar);
				activity.dialog.dismiss();
				break;
				
			}
		} catch (Exception e) {
			// Any exception from these calls is printed and not rethrown.
			e.printStackTrace();
		}
	}
}
