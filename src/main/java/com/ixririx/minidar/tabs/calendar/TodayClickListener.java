/*
 * Moves the Caldroid grid to the current date and time when the today button is tapped.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

class TodayClickListener implements View.OnClickListener {
    final CalendarFragment owner;

    TodayClickListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public void onClick(View v) {
    	owner.calendarFragment.moveToDateTime(org.joda.time.DateTime.now());
    }
}
