/*
 * Base for Event that holds the item-level state Event.parseItem fills from JSON, such as uid,
 * title, triage, rank, createdOn, link, recommend and wing values, plus the action and triage code
 * constants. All of this state is protected so Event assigns it directly, and the accessors are
 * plain getters and setters.
 */
package com.ixririx.minidar.event;

import java.util.ArrayList;
import java.util.Date;

public class EventBase {

    public static final int ACTION_EDITED = 100;
    public static final int ACTION_QUEUED = 200;
    public static final int ACTION_SENT = 300;
    public static final int ACTION_UPDATED = 400;
    public static final int ACTION_CREATED = 500;
    /**
     * Event's constructor starts each new event at TRIAGE_NOW; parseTriage can set any integer,
     * including 0 for a blank triage string.
     */
    public static final int TRIAGE_NOW = 100;
    public static final int TRIAGE_LATER = 200;
    public static final int TRIAGE_DONE = 300;
    protected String uid;
    protected String displayName;

    protected Date createdOn;
    protected boolean autoTriage;
    protected int triageStatus;

    /**
     * Kept as text: either the negated-seconds value from Event.computeRank or the second part of
     * a triage string.
     */
    protected String rank;
    protected long wings;
    /**
     * True only when the item's isWing value is 1.
     */
    protected boolean wing;
    protected String link;
    protected boolean recommend;
    /**
     * setUsers stores the list reference as given and getUsers returns it directly, so callers
     * share one mutable list.
     */
    protected ArrayList<String> users;

    /**
     * Set by Event.merge to the uid an event had before a delta's uid replaced it.
     */
    protected String masterUid;

    public EventBase() {
    }


    public Date getCreatedOn() {
        return createdOn;
    }

    public String getDisplayName() {
        return displayName;
    }


    public String getLink() {
        return link;
    }

    public String getMasterUid() {
        return masterUid;
    }

    public String getRank() {
        return rank;
    }

    public int getTriageStatus() {
        return triageStatus;
    }

    public String getUid() {
        return uid;
    }

    public ArrayList<String> getUsers() {
        return users;
    }

    public long getWings() {
        return wings;
    }

    public boolean isAutoTriage() {
        return autoTriage;
    }

    public boolean isRecommend() {
        return recommend;
    }

    public boolean isWing() {
        return wing;
    }

    public void setAutoTriage(boolean autoTriage) {
        this.autoTriage = autoTriage;
    }

    public void setCreatedOn(Date createdOn) {
        this.createdOn = createdOn;
    }


    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setMasterUid(String masterUid) {
        this.masterUid = masterUid;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public void setRecommend(boolean recommend) {
        this.recommend = recommend;
    }

    public void setTriageStatus(int triageStatus) {
        this.triageStatus = triageStatus;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setUsers(ArrayList<String> users) {
        this.users = users;
    }

    public void setWing(boolean wing) {
        this.wing = wing;
    }


    public void setWings(long wings) {
        this.wings = wings;
    }
}
