package com.ixririx.minidar;

import android.content.DialogInterface;

class CalendarInfoDialogListener implements DialogInterface.OnClickListener {
    CalendarInfoDialogListener(CalendarInfoActivity calendarActivity) {
        this.calendarActivity = calendarActivity;
    }

    final CalendarInfoActivity calendarActivity;

    /**
     * Every button sends message 11 to the activity's handler; which button was pressed is
     * ignored.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        calendarActivity.handler.sendEmptyMessage(11);
    }
}
