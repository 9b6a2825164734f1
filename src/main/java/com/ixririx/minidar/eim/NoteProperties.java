/*
 * Jackson bean for the fields of a note record; null arrays are omitted when serialized.
 */
package com.ixririx.minidar.eim;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonInclude.Include;

@JsonInclude(Include.NON_NULL)
public class NoteProperties {
    /**
     * Event.parseBody takes the element at index 1 of this array as the event body.
     */
    private String[] body;

    private String[] icalUid;

    public String[] getBody() {
        return body;
    }

    public String[] getIcalUid() {
        return icalUid;
    }

    public void setBody(String[] body) {
        this.body = body;
    }

    public void setIcalUid(String[] icalUid) {
        this.icalUid = icalUid;
    }


}
