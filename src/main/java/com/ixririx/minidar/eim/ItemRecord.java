/*
 * Jackson bean for one item record, laid out like EventRecord and NoteRecord: prefix and namespace
 * defaults, a RecordKey, ItemProperties fields and missingFields. Properties are written in the
 * annotated order, with null ones dropped. RecordGroup holds it under item, the key that
 * Event.setRecord routes to parseItem.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonInclude(Include.NON_NULL)
@JsonPropertyOrder({"prefix", "ns", "key", "fields", "missingFields"})
public class ItemRecord {
    private String prefix = "item";
    private String ns = "http://osafoundation.org/eim/item/0";
    // Event.parseItem takes the element at index 1 of key.uuid as the event uid.
    private RecordKey key;
    private ItemProperties fields;
    private String[] missingFields;

    public ItemProperties getFields() {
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

    public void setFields(ItemProperties fields) {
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
