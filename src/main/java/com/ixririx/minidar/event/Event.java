/*
 * Calendar event model that is filled from JSON record groups and can derive modified copies of
 * itself for single occurrences. setRecord walks a group's keys and hands item, modby, note and
 * event to parseItem, parseKey, parseBody and a new CalendarEvent; each value is read from index 1
 * of its JSON array. setRecordSetToModification clones the master, merges in a delta Event built
 * from the same group, and links the result back through masterUid and masterDtstart. Time data
 * lives in the CalendarEvent stamp, which clone replaces on the copy with stamp.clone().
 */
package com.ixririx.minidar.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.ixririx.minidar.vo.CollectionVO;

import java.util.Date;
import java.util.Iterator;
import java.util.UUID;

public class Event extends EventBase implements Cloneable {
    private String content;
    private String id;
    private Date published;
    private Date updated;

    CollectionVO parent;
    private String body;

    /**
     * Set by setRecordSetToModification to the master's start, so a modification keeps the start
     * time of the event it was derived from.
     */
    private org.joda.time.DateTime masterDtstart;

    private int color;


    private boolean noteOccurrence;
    private String icalUid;

    /**
     * Written by setHasTime, but isHasTime reads the stamp instead of this field.
     */
    private boolean hasTime;

    /**
     * Starts as an empty CalendarEvent so the time getters work before any record is parsed; an
     * event record replaces it, and setStamp can set it to null.
     */
    private CalendarEvent stamp = new CalendarEvent();
    private Modifier modby = new Modifier();

    /**
     * parseItem overwrites these defaults whenever an item record supplies uuid, triage or
     * createdOn.
     */
    public Event() {
        this.uid = UUID.randomUUID().toString();
        this.createdOn = new Date();
        this.triageStatus = TRIAGE_NOW;
        this.rank = computeRank();
        this.autoTriage = true;

    }


    /**
     * Example: at 1000000123 ms, dividing the long by -10 truncates toward zero to -100000012,
     * rounding leaves it unchanged, and dividing by 100 gives -1000000.12, so a later creation
     * time gives a smaller rank. String.format uses the default locale for the decimal separator.
     */
    private String computeRank() {
        // Negated current time in seconds, formatted with two decimals.
        return String.format("%.02f", Math.round(((double) (new Date().getTime() / -10))) / 100.00);
    }

    /**
     * Expects a note node whose fields.body array holds the body text at index 1; a note without
     * body leaves the current body unchanged.
     */
    private void parseBody(JsonNode node) {
        JsonNode image = node.path("fields").path("body");
        if (!image.isMissingNode()) {
            this.body = image.get(1).asText();
        }
    }

    /**
     * Overlays the non-null name, body and uid of other, then its stamp values. The previous uid
     * is saved as masterUid before other's uid replaces it; reversing the two steps would lose the
     * master id. When other has no stamp, the cloned time data stays.
     */
    private void merge(Event other) {
        if (other == null)
            return;

        if (other.getDisplayName() != null) {
            this.displayName = other.getDisplayName();

        }


        if (other.getBody() != null) {
            this.body = other.getBody();
        }

        if (other.getUid() != null) {
            this.masterUid = uid;
            this.uid = other.getUid();

        }


        if (other.getStamp() == null)
            return;


        // The three flags are copied even when other never set them, while the remaining stamp
        // values are copied only when non-null.
        stamp.setAllDay(other.getStamp().isAllDay());
        stamp.setAnyTime(other.getStamp().isAnyTime());
        stamp.setHasTime(other.getStamp().isHasTime());

        if (other.getStamp().getDtStart() != null)
            stamp.setDtStart(other.getStamp().getDtStart());

        if (other.getStamp().getDuration() != null)
            stamp.setDuration(other.getStamp().getDuration());

        if (other.getStamp().getDtEnd() != null)
            stamp.setDtEnd(other.getStamp().getRealDtEnd());

        if (other.getStamp().getLocation() != null)
            stamp.setLocation(other.getStamp().getLocation());

    }

    /**
     * Example: "100 -123.45 true" gives status 100, rank "-123.45" and autoTriage true. A blank
     * string turns auto triage on and sets status 0 without touching rank. Fewer than three parts
     * makes the array indexing throw.
     */
    private void parseTriage(String triage) {
        if (triage.trim().length() == 0 || triage == null) {
            this.autoTriage = true;
            triageStatus = 0;
            return;
        }
        String[] data = triage.split(" ");
        // The triage string consists of three space-separated elements: status, rank and auto flag.
        this.triageStatus = Integer.parseInt(data[0]);
        this.rank = data[1];
        this.autoTriage = Boolean.parseBoolean(data[2]);
    }

    /**
     * Works on a clone, so the start text changes only the copy's stamp. On
     * CloneNotSupportedException it prints the trace and returns null.
     */
    private Event copyWithStartText(String startText) {
        try {
            Event copy = clone();

            if (startText != null) {
                copy.getStamp().setDtStartText(startText);
            }

            return copy;
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }

        return null;
    }

    /**
     * Replaces modby with a fresh Modifier filled from the key entries; each of the five entries
     * must be present with its value at index 1. A modby node without key leaves the existing
     * modby in place.
     */
    private void parseKey(JsonNode node) {
        if (node.has("key")) {
            this.modby = new Modifier();
            this.modby.setUserid(node.path("key").path("userid").get(1).asText());

            this.modby.setFirstname(node.path("key").path("firstname").get(1).asText());
            this.modby.setLastname(node.path("key").path("lastname").get(1).asText());
            this.modby.setThumbUrl(node.path("key").path("thumbUrl").get(1).asText());
            this.modby.setAction(node.path("key").path("action").get(1).asInt());

        }

    }

    /**
     * Reads the uuid from key and each optional item field from index 1 of its array; fields that
     * are absent keep their current values.
     */
    private void parseItem(JsonNode node) {
        JsonNode keys = node.path("key");
        if (keys.has("uuid")) {
            this.uid = keys.path("uuid").get(1).asText();
        }
        if (node.has("fields")) {
            JsonNode fields = node.path("fields");
            JsonNode displayName = fields.path("title");
            if (!displayName.isMissingNode()) {
                this.displayName = (displayName.get(1).asText());
            }
            JsonNode triage = fields.path("triage");
            if (!triage.isMissingNode()) {
                parseTriage(triage.get(1).asText());
            }
            JsonNode createdOn = fields.path("createdOn");
            if (!createdOn.isMissingNode()) {
                this.createdOn = new Date(createdOn.get(1).asLong() * 1000);
            }
            JsonNode recommend = fields.path("recommend");
            if (!recommend.isMissingNode()) {
                this.recommend = recommend.get(1).asBoolean();
            }
            JsonNode link = fields.path("link");
            if (!link.isMissingNode()) {
                this.link = link.get(1).asText();
            }
            JsonNode wings = fields.path("wings");
            if (!wings.isMissingNode()) {
                this.wings = wings.get(1).asLong();
            }
            JsonNode wing = fields.path("isWing");
            if (!wing.isMissingNode()) {
                // 1 means true; any other number, or a non-numeric value (asInt defaults to 0),
                // means false.
                this.wing = wing.get(1).asInt(0) == 1;
            }


        }

    }

    /**
     * super.clone is shallow, so the copy shares modby, parent and the Date objects with the
     * original; only the stamp gets its own clone.
     */
    @Override
    public Event clone() throws CloneNotSupportedException {
        Event copy = (Event) super.clone();
        copy.setStamp(this.getStamp().clone());
        return copy;
    }

    public String getBody() {
        return body;
    }

    public int getColor() {
        return color;
    }

    public String getContent() {
        return content;
    }

    public org.joda.time.DateTime getDtEnd() {
        return this.stamp.getDtEnd();
    }

    public org.joda.time.DateTime getDtStart() {
        return this.stamp.getDtStart();
    }

    public String getIcalUid() {
        return icalUid;
    }

    public String getId() {
        return id;
    }


    public org.joda.time.DateTime getMasterDtstart() {
        return masterDtstart;
    }

    public Modifier getModby() {
        return modby;
    }


    public CollectionVO getParent() {
        return parent;
    }

    public Date getPublished() {
        return published;
    }


    public CalendarEvent getStamp() {
        return stamp;
    }


    public Date getUpdated() {
        return updated;
    }


    public boolean isHasTime() {
        return stamp.isHasTime();
    }

    public boolean isNoteOccurrence() {
        return noteOccurrence;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setColor(int color) {
        this.color = color;
    }


    public void setContent(String content) {
        this.content = content;
    }

    public void setDtEnd(org.joda.time.DateTime dtEnd) {
        stamp.setDtEnd(dtEnd);
    }


    public void setDtStart(org.joda.time.DateTime dtStart) {
        stamp.setDtStart(dtStart);
    }


    public void setHasTime(boolean hasTime) {
        this.hasTime = hasTime;
        stamp.setHasTime(hasTime);
    }

    public void setIcalUid(String icalUid) {
        this.icalUid = icalUid;
    }


    public void setId(String id) {
        this.id = id;
    }


    public void setMasterDtstart(org.joda.time.DateTime masterDtstart) {
        this.masterDtstart = masterDtstart;
    }


    public void setModby(Modifier modby) {
        this.modby = modby;
    }


    public void setNoteOccurrence(boolean noteOccurrence) {
        this.noteOccurrence = noteOccurrence;
    }

    public void setParent(CollectionVO parent) {
        this.parent = parent;
    }

    public void setPublished(Date published) {
        this.published = published;
    }

    /**
     * Visits the record keys in JSON order and ignores any key other than item, modby, note and
     * event, such as occurrence. An event record replaces the whole stamp rather than merging into
     * it.
     */
    public void setRecord(JsonNode records) {
        Iterator<String> iterator = records.fieldNames();

        while (iterator.hasNext()) {
            String key = iterator.next();
            if ("item".equals(key)) {
                parseItem(records.path("item"));
            } else if ("modby".equals(key)) {
                parseKey(records.path("modby"));
            } else if ("note".equals(key)) {
                parseBody(records.path("note"));
            } else if ("event".equals(key)) {
                this.stamp = new CalendarEvent(records.path("event"));

            }

        }

    }

    /**
     * If an occurrence record is present, its key uuid is split on colons and the part at index 1
     * becomes the copy's start text; for "A:B" the start text is "B" and the uid finally becomes
     * "A:B". The delta's stamp is cleared when the group has no event record, so merge then
     * changes only the name, body and uid. The master's start is recorded last, as masterDtstart.
     */
    public Event setRecordSetToModification(JsonNode node) {

        JsonNode item = node.get("item");

        String originTimeRange = null;
        String[] splits = null;
        if (node.has("occurrence")) {
            originTimeRange = node.path("occurrence").path("key").path("uuid").get(1).asText();
            splits = originTimeRange.split(":");
        }

        Event modification = copyWithStartText(splits != null ? splits[1] : null);

        if (item != null) {
            JsonNode fields = item.get("fields");
            Event delta = new Event();
            JsonNode title = fields.path("title");
            if (!title.isMissingNode()) {
                delta.setDisplayName(title.get(1).asText());
            }
            // The delta starts with a random uid, which is replaced when the item key has a uuid;
            // merge then keeps the copy's previous uid as masterUid.
            delta.setRecord(node);
            if (!node.has("event")) {
                delta.setStamp(null);
            }
            modification.merge(delta);
        }

        if (originTimeRange != null && originTimeRange.length() > 0) {

            modification.setUid(originTimeRange);
        }

        modification.setMasterDtstart(this.getDtStart());

        return modification;
    }

    public void setStamp(CalendarEvent stamp) {
        this.stamp = stamp;
    }

    public void setUpdated(Date updated) {
        this.updated = updated;
    }

    @Override
    public String toString() {
        return displayName + " : " + getDtStart() + " ~ " + getDtEnd();

    }

}
