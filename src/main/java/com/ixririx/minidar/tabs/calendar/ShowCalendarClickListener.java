/*
 * Opens the calendar list dialog by passing the clicked view to
 * CalendarFragment.showCalendarListDialog.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

class ShowCalendarClickListener implements View.OnClickListener {
    final CalendarFragment owner;

    ShowCalendarClickListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public void onClick(View v) {
        owner.showCalendarListDialog(v);
    }
}
