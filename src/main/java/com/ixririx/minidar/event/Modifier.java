/*
 * Records who acted on an event and how. Event.parseKey builds one from a modby record's key,
 * reading userid, first and last name, thumbUrl and action from index 1 of each array.
 */
package com.ixririx.minidar.event;

import java.util.Date;

public class Modifier {
    private String userid;
    private String firstname;
    private String lastname;
    private String thumbUrl;
    /**
     * Parsed with asInt, so a non-numeric value becomes 0.
     */
    private int action;
    /**
     * parseKey leaves this null; only setTimestamp sets it.
     */
    private Date timestamp;

    public int getAction() {
        return action;
    }

    public String getFirstname() {
        return firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getUserid() {
        return userid;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTimestamp(Date timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }
}
