/*
 * Orders events by start time, earliest first, using the millisecond values of their start times.
 */
package com.ixririx.minidar.tabs.calendar;

import java.util.Comparator;

import com.ixririx.minidar.event.Event;

// 이벤트의 시작일시에 따른 이벤트 정렬 비교기
class EventStartComparator implements Comparator<Event> {
	
	final CalendarFragment owner;

	EventStartComparator(CalendarFragment owner) {
		this.owner = owner;
	}
	
	@Override
	public int compare(Event first, Event second) {
		long firstStart = first.getDtStart().getMillis();
		long secondStart = second.getDtStart().getMillis();
		// Branches instead of returning a difference, because casting a long difference to int can
		// overflow and flip the sign.
		return (firstStart > secondStart ? 1 : (firstStart < secondStart ? -1 : 0));
	}
}
