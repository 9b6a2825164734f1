/*
 * Forwards a tap on an event in the list to CalendarFragment.startEventViewActivity, using the
 * tapped view's context.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.event.Event;

class EventClickListener implements com.ixririx.minidar.adapter.OnEventClickListener {
    final CalendarFragment owner;

    EventClickListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    @Override
    public void onClick(View view, Event selectedEvent) {
        owner.startEventViewActivity(view.getContext(), selectedEvent);
    }
}
