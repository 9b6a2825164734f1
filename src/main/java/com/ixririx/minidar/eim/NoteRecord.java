/*
 * Jackson bean for one note record, laid out like EventRecord and ItemRecord: prefix and namespace
 * defaulting to the note values, a RecordKey, NoteProperties fields and missingFields. Properties
 * are written in the annotated order, with nulls dropped. RecordGroup holds it under note, which
 * Event.setRecord routes to parseBody.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(Include.NON_NULL)
@JsonPropertyOrder({"prefix", "ns", "key", "fields", "missingFields"})
public class NoteRecord {
    private String prefix = "note";
    private String ns = "http://osafoundation.org/eim/note/0";
    private RecordKey key;
    // Event.parseBody reads only the body entry of these fields; icalUid is not read there.
    private NoteProperties fields;
    private String[] missingFields;

    public NoteProperties getFields() {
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

    public void setFields(NoteProperties fields) {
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
