/*
 * Holds an event list and a selected event, notifying Observable observers after each change
 * without an argument, so observers read the new state back, for example through getEvents.
 */
package com.ixririx.minidar.event2;

import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;
import java.util.Observable;

public class EventStore extends Observable {
 
    private ArrayList<EventVO> events = new ArrayList<EventVO>();
    private EventVO selectedEvent;
 
    private void notifyChanged() {
        // notifyObservers does nothing unless the changed flag is set first.
        setChanged();
        notifyObservers();
    }
 
    /**
     * Replaces the event list with a list holding only the given event.
     */
 
    public void addEvents(EventVO newEvent) {
    	events = new ArrayList<EventVO>();
    	events.add(newEvent);
        notifyChanged();
    }
    
    public void addEvents(ArrayList<EventVO> newEvent) {
        // The caller's list object itself is kept, so its later changes show here unannounced.
        events = newEvent;
        notifyChanged();
    }
    
    public ArrayList<EventVO> getEvents() {
        return events;
    }
 
    public void setEvents(EventVO selectedEvent) {
        this.selectedEvent = selectedEvent;
        notifyChanged();
    }
}
