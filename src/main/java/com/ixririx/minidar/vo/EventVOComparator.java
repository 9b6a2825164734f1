/*
 * Orders EventVO objects by start time, comparing start hours first and start minutes only when
 * the hours are equal.
 */
package com.ixririx.minidar.vo;

import java.util.Comparator;

public class EventVOComparator implements Comparator<EventVO> {
    /**
     * Returns 1, -1 or 0 by direct comparison; for example compareInts(5, 30) gives -1.
     */
    protected int compareInts(int first, int second){
        return (first>second) ? 1 : ((first<second) ? -1 : 0);
    }

    @Override
    public int compare(EventVO lhs, EventVO rhs) {
        if (lhs.getS_hour() == rhs.getS_hour()) {
            return compareInts(lhs.getS_minute(), rhs.getS_minute());
        } else if (lhs.getS_hour() > rhs.getS_hour()) {
            return 1;
        } else {
            return -1;
        }
    }
}
