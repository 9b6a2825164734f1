/*
 * Orders events by start time, earliest first, comparing epoch milliseconds so that equal starts
 * give 0.
 */
package com.ixririx.minidar.tabs.calendar;

import com.ixririx.minidar.event.Event;

import java.util.Comparator;

class StartTimeComparator implements Comparator<Event> {
    final DateSelectListener owner;

    StartTimeComparator(DateSelectListener owner) {
        this.owner = owner;
    }
    
    @Override
    public int compare(Event lhs, Event rhs) {
        // For example, starts at 1000 ms and 2000 ms compare as -1.
        return lhs.getDtStart().getMillis() > rhs.getDtStart().getMillis() ? 1
                : (lhs.getDtStart().getMillis() < rhs.getDtStart().getMillis() ? -1 : 0);
    }
}
