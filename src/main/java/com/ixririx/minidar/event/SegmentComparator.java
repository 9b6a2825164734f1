/*
 * Sorts segments by event start ascending, then by longer duration first, then with all-day events
 * before timed ones.
 */
package com.ixririx.minidar.event;

import java.util.Comparator;

public class SegmentComparator implements Comparator<EventSegment> {
    @Override
    public int compare(EventSegment a, EventSegment b) {
        if (a.getEvent().getDtStart().getMillis() == b.getEvent().getDtStart().getMillis()) {
            return compareDuration(a.getEvent(), b.getEvent());
        }
        return a.getEvent().getDtStart().getMillis() > b.getEvent().getDtStart().getMillis() ? 1 : -1;
    }

    /**
     * The arguments are swapped so true sorts first: compareAllDay(true, false) returns -1.
     */
    public int compareAllDay(boolean a, boolean b) {
        return Boolean.compare(b, a);
    }

    /**
     * Example: 2 h against 1 h gives -1, which puts the longer event first.
     */
    public int compareDuration(Event a, Event b) {
        return a.getStamp().getDurationMillis() == b.getStamp().getDurationMillis() ? compareAllDay(a.getStamp().isAllDay(), b.getStamp().isAllDay()) : b.getStamp().getDurationMillis() > a.getStamp().getDurationMillis() ? 1 : -1;
    }
}
