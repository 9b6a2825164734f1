/*
 * Jackson bean for the modified-by record: a prefix and namespace defaulting to the modby values,
 * with its properties placed directly under key.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonPropertyOrder;

@JsonPropertyOrder({"prefix", "ns", "key"})
public class ModifiedByRecord {
    private String prefix = "modby";
    private String ns = "http://osafoundation.org/eim/modifiedBy/0";
    // There are no fields or missingFields here; everything sits in key, which is the node
    // Event.parseKey reads.
    private ModifiedByProperties key;

    public ModifiedByProperties getKey() {
        return key;
    }

    public String getNs() {
        return ns;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setKey(ModifiedByProperties key) {
        this.key = key;
    }

    public void setNs(String ns) {
        this.ns = ns;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

}
