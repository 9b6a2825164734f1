package com.ixririx.minidar.tabs.calendar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Opens another view of the calendars from the calendar tab: the week view or the comparison.
 */
class OpenScreenClickListener implements View.OnClickListener {
    final CalendarFragment owner;
    final Class<? extends Activity> screen;

    OpenScreenClickListener(CalendarFragment calendarFragment, Class<? extends Activity> screen) {
        this.owner = calendarFragment;
        this.screen = screen;
    }

    @Override
    public void onClick(View v) {
        owner.startActivity(new Intent(owner.getActivity(), screen));
    }
}
