/*
 * Holds at most one record of each kind for a single entry. The JSON property names modby, item,
 * note and event are the same keys Event.setRecord dispatches on. The order annotation writes
 * modby first and event last, and since there is no NON_NULL rule, an absent record is written as
 * null.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"modby", "item", "note", "event"})
public class RecordGroup {
    private EventRecord event;
    private ItemRecord item;
    private ModifiedByRecord modby;
    private NoteRecord note;

    public EventRecord getEvent() {
        return event;
    }

    public ItemRecord getItem() {
        return item;
    }

    public ModifiedByRecord getModby() {
        return modby;
    }

    public NoteRecord getNote() {
        return note;
    }

    public void setEvent(EventRecord event) {
        this.event = event;
    }

    public void setItem(ItemRecord item) {
        this.item = item;
    }

    public void setModby(ModifiedByRecord modby) {
        this.modby = modby;
    }

    public void setNote(NoteRecord note) {
        this.note = note;
    }


}
