/*
 * Orders events by start time in epoch milliseconds and breaks ties by end time. Of two events
 * starting together and ending at 1000 and 2000 ms, the first sorts earlier; the held view is not
 * used by compare.
 */
package com.ixririx.minidar.util;

import java.util.Comparator;

import com.ixririx.minidar.event.Event;

class EventComparator implements Comparator<Event> {
	
	final WeekView view;
	
	EventComparator(WeekView view) {
		this.view=view;
	}
	
    @Override
    public int compare(Event event1, Event event2) {
    	long start1 = event1.getDtStart().getMillis();
    	long start2 = event2.getDtStart().getMillis();
        int comparator = start1 > start2 ? 1 : (start1 < start2 ? -1 : 0);
        if (comparator == 0) {
        	long end1 = event1.getDtEnd().getMillis();
        	long end2 = event2.getDtEnd().getMillis();
            comparator = end1 > end2 ? 1 : (end1 < end2 ? -1 : 0);
        }
        return comparator;
    }
}
