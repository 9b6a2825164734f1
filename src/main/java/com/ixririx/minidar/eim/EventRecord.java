/*
 * Jackson bean for one event record: a prefix and namespace that default to the event values, a
 * RecordKey, EventProperties fields and a missingFields array. RecordGroup holds it under its
 * event property, and the order annotation fixes how these five properties are written.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(Include.NON_NULL)
@JsonPropertyOrder({"prefix", "ns", "key", "fields", "missingFields"})
public class EventRecord {

    // Because prefix and namespace have defaults, callers only need to set key, fields and
    // missingFields; setPrefix and setNs can still replace them.
    private String prefix = "event";

    private String ns = "http://osafoundation.org/eim/event/0";

    private RecordKey key;

    private EventProperties fields;

    private String[] missingFields;

    public EventProperties getFields() {
        return fields;
    }

    public RecordKey getKey() {
        return key;
    }

    public String[] getMissingFields() {
        return missingFields;
    }

    public String getNs() {
        return ns;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setFields(EventProperties fields) {
        this.fields = fields;
    }

    public void setKey(RecordKey key) {
        this.key = key;
    }

    public void setMissingFields(String[] missingFields) {
        this.missingFields = missingFields;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }
}
