/*
 * Pairs a uuid with the RecordGroup of records that belong to it, and writes uuid before records
 * in the JSON output.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"uuid", "records"})
public class RecordEntry {
    private String uuid;
    private RecordGroup records;

    public RecordGroup getRecords() {
        return records;
    }

    public String getUuid() {
        return uuid;
    }

    public void setRecords(RecordGroup records) {
        this.records = records;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

}
