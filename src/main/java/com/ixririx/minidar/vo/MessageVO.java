/*
 * Holds one message record: an id, the sender's uid, name and thumbnail, a gubun string, two
 * function keys, a modified string and an int check value. The short constructor fills five fields
 * and the long one fills all but entityTag, which only setEntityTag sets. Every field can be
 * changed through its setter, and no value is validated.
 */
package com.ixririx.minidar.vo;

public class MessageVO {
    private int id;
    private String entityTag;
    private String fromUserName;
    private String fromUserUid;
    private String gubun;
    private String functionKey;
    private String functionKey2;
    private String modified;
    private String thumbUrl;
    /**
     * Kept as an int, not a boolean; it is 0 until the long constructor or setCheck sets it.
     */
    private int check;

    /**
     * Leaves fromUserUid, functionKey2, modified and entityTag null and check at 0; this parameter
     * list puts functionKey before gubun, the reverse of the long constructor.
     */
    public MessageVO(int id, String fromUserName, String functionKey, String gubun, String thumbUrl) {
        this.id = id;
        this.fromUserName = fromUserName;
        this.functionKey = functionKey;
        this.gubun = gubun;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Here fromUserUid precedes fromUserName and gubun precedes functionKey, so switching between
     * the two constructors means reordering the arguments, not just adding them.
     */
    public MessageVO(int id, String fromUserUid, String fromUserName, String gubun, String functionKey, String functionKey2, String modified, String thumbUrl, int check) {
        this.id = id;
        this.fromUserUid = fromUserUid;
        this.fromUserName = fromUserName;
        this.gubun = gubun;
        this.functionKey = functionKey;
        this.functionKey2 = functionKey2;
        this.modified = modified;
        this.thumbUrl = thumbUrl;
        this.check = check;
    }

    public int getCheck() {
        return check;
    }

    public String getEntityTag() {
        return entityTag;
    }

    public String getFromUserName() {
        return fromUserName;
    }

    public String getFromUserUid() {
        return fromUserUid;
    }

    public String getFunctionKey() {
        return functionKey;
    }

    public String getFunctionKey2() {
        return functionKey2;
    }

    public String getGubun() {
        return gubun;
    }

    public int getId() {
        return id;
    }

    public String getModified() {
        return modified;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public void setCheck(int check) {
        this.check = check;
    }

    public void setEntityTag(String entityTag) {
        this.entityTag = entityTag;
    }

    public void setFromUserName(String FromUserName) {
        this.fromUserName = FromUserName;
    }

    public void setFromUserUid(String fromUserUid) {
        this.fromUserUid = fromUserUid;
    }

    public void setFunctionKey(String functionKey) {
        this.functionKey = functionKey;
    }

    public void setFunctionKey2(String functionKey2) {
        this.functionKey2 = functionKey2;
    }

    public void setGubun(String gubun) {
        this.gubun = gubun;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
}
