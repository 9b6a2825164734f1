/*
 * Jackson bean for the fields of an item record, each a string array; null ones are left out of
 * the output by the NON_NULL rule.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

@JsonInclude(Include.NON_NULL)
public class ItemProperties {
    /**
     * Event.parseItem reads the element at index 1 as whole seconds and multiplies by 1000, so
     * 1500000000 becomes 1500000000000 ms.
     */
    private String[] createdOn;
    private String[] link;
    private String[] recommend;
    private String[] title;
    /**
     * Event.parseTriage expects the element at index 1 to hold three space-separated parts:
     * status, rank and auto flag.
     */
    private String[] triage;
    private String[] users;

    public String[] getCreatedOn() {
        return createdOn;
    }

    public String[] getLink() {
        return link;
    }

    public String[] getRecommend() {
        return recommend;
    }

    public String[] getTitle() {
        return title;
    }

    public String[] getTriage() {
        return triage;
    }

    public String[] getUsers() {
        return users;
    }

    public void setCreatedOn(String[] createdOn) {
        this.createdOn = createdOn;
    }

    public void setLink(String[] link) {
        this.link = link;
    }

    public void setRecommend(String[] recommend) {
        this.recommend = recommend;
    }

    public void setTitle(String[] title) {
        this.title = title;
    }

    public void setTriage(String[] triage) {
        this.triage = triage;
    }

    public void setUsers(String[] users) {
        this.users = users;
    }


}
