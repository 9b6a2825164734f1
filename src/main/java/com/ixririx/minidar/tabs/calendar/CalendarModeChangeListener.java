/*
 * Switches the calendar tab between its month grid and its event list as the radio selection
 * changes.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.widget.RadioGroup;

import com.ixririx.minidar.R;

class CalendarModeChangeListener implements RadioGroup.OnCheckedChangeListener {
    final CalendarFragment owner;

    CalendarModeChangeListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only the month button shows the grid; any other checked id shows the list, and each view
        // is hidden whenever the other is shown.
        if (checkedId == R.id.radio_cal_month) {
        	owner.calendarFragment.getView().setVisibility(View.VISIBLE);
            owner.eventRecycler.setVisibility(View.GONE);
        } else {
        	owner.calendarFragment.getView().setVisibility(View.GONE);
            owner.eventRecycler.setVisibility(View.VISIBLE);
        }
    }
}
