/*
 * Plain bean of four string arrays for a modified-by key.
 */
package com.ixririx.minidar.eim;

/**
 * Unlike the other property beans it has no NON_NULL annotation, so under Jackson's default any
 * unset array is written as JSON null.
 */
public class ModifiedByProperties {
    private String[] uuid;
    private String[] userid;
    private String[] action;
    private String[] timestamp;

    public String[] getAction() {
        return action;
    }

    public String[] getTimestamp() {
        return timestamp;
    }

    public String[] getUserid() {
        return userid;
    }

    public String[] getUuid() {
        return uuid;
    }

    public void setAction(String[] action) {
        this.action = action;
    }

    public void setTimestamp(String[] timestamp) {
        this.timestamp = timestamp;
    }

    public void setUserid(String[] userid) {
        this.userid = userid;
    }

    public void setUuid(String[] uuid) {
        this.uuid = uuid;
    }


}
