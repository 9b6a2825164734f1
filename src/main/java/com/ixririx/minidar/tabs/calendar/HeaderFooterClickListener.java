/*
 * Loads one more month into the event list from its header or footer button.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.R;

class HeaderFooterClickListener implements View.OnClickListener {
    final CalendarFragment owner;

    HeaderFooterClickListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public void onClick(View v) {
        owner.eventAdapter.setMoreButton(true);
        // The header moves selectedDate back a month and prepends (mode 2); the footer moves
        // visibleDate ahead a month and appends (mode 3). Example: both start at March, so the
        // header loads February and the footer April.
        if (v.getId() == R.id.bt_eventlist_header) {
            owner.selectedDate = owner.selectedDate.minusMonths(1);
            owner.loadEvents(2, owner.selectedDate);
        } else if (v.getId() == R.id.bt_eventlist_footer){
            owner.visibleDate = owner.visibleDate.plusMonths(1);
            owner.loadEvents(3, owner.visibleDate);
        }
    }
}
