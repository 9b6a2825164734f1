/*
 * Keeps events in insertion order in an ArrayList. getList and iterator expose that live list, so
 * changes made through them reach this EventList.
 */
package com.ixririx.minidar.event;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class EventList implements Iterable<Event> {
    private List<Event> events = new ArrayList<Event>();

    public void addEvent(Event event) {
        this.events.add(event);
    }

    public List<Event> getList() {
        return this.events;
    }

    @Override
    public Iterator<Event> iterator() {
        return this.events.iterator();
    }

    public int size() {
        return this.events.size();
    }
}
