/*
 * Jackson-mapped bean carrying the fields of an event record, each held as an array of strings
 * that serializes as a JSON array. Jackson pairs each getter and setter with a JSON property of
 * the same name, except clazz. EventRecord.fields holds it, and nothing here checks or copies the
 * arrays it is given.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Fields left null are dropped when serialized, so the JSON carries only the properties that were
 * set.
 */
@JsonInclude(Include.NON_NULL)
public class EventProperties {
    private String[] attach;
    private String[] categories;
    /**
     * class is a Java keyword, so the field is named clazz and this annotation maps it to the JSON
     * key class in both directions.
     */
    @JsonProperty("class")
    private String[] clazz;
    private String[] dtstart;
    private String[] duration;
    private String[] exdate;
    private String[] location;
    private String[] rrule;
    private String[] status;

    public String[] getAttach() {
        return attach;
    }

    public String[] getCategories() {
        return categories;
    }

    public String[] getClazz() {
        return clazz;
    }

    public String[] getDtstart() {
        return dtstart;
    }

    public String[] getDuration() {
        return duration;
    }

    public String[] getExdate() {
        return exdate;
    }

    public String[] getLocation() {
        return location;
    }

    public String[] getRrule() {
        return rrule;
    }

    public String[] getStatus() {
        return status;
    }

    public void setAttach(String[] attach) {
        this.attach = attach;
    }

    public void setCategories(String[] categories) {
        this.categories = categories;
    }

    public void setClazz(String[] clazz) {
        this.clazz = clazz;
    }

    public void setDtstart(String[] dtstart) {
        this.dtstart = dtstart;
    }

    public void setDuration(String[] duration) {
        this.duration = duration;
    }

    public void setExdate(String[] exdate) {
        this.exdate = exdate;
    }

    public void setLocation(String[] location) {
        this.location = location;
    }

    public void setRrule(String[] rrule) {
        this.rrule = rrule;
    }

    public void setStatus(String[] status) {
        this.status = status;
    }


}
