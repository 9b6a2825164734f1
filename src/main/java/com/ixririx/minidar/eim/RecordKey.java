/*
 * Jackson bean wrapping the uuid string array of a record key.
 */
package com.ixririx.minidar.eim;

public class RecordKey {
    String[] uuid;

    public String[] getUuid() {
        return uuid;
    }

    public void setUuid(String[] uuid) {
        this.uuid = uuid;
    }

}
