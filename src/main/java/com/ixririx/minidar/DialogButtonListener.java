/*
 * Handles clicks in the activity's calendar dialog: cancel posts empty message 15 to the
 * activity's handler, and confirm applies the stored calendar title, colour and visibility to the
 * layout and then dismisses the dialog.
 */
package com.ixririx.minidar;

import android.view.View;

class DialogButtonListener implements View.OnClickListener {
	final NewEventActivity2 activity;
	
	DialogButtonListener(NewEventActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_new_event_dialog_cal_cancel:
				this.activity.handler.sendEmptyMessage(15);
				break;
			case R.id.tv_new_event_dialog_confirm:
				this.activity.setCalendarLayout(this.activity.calendarTitle,this.activity.calendarColor,this.activity.calendarVisible);
				this.activity.dialog.dismiss();
				break;
			}//switch
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}//class
