/*
 * Holds one comment entry: a numeric id, the author's uid, name and username, the reply text, a
 * time string and a thumbnail URL. One constructor fills all seven fields and the other fills only
 * name, reply and time; values are stored as given.
 */
package com.ixririx.minidar.vo;

public class CommentVO {
    private int id;
    private String uid;
    private String name;
    private String username;
    private String reply;
    private String time;
    private String thumbUrl;

    public CommentVO(int id, String uid, String name, String username, String reply, String time, String thumbUrl) {
        this.id = id;
        this.uid = uid;
        this.name = name;
        this.username = username;
        this.reply = reply;
        this.time = time;
        this.thumbUrl = thumbUrl;
    }

    /**
     * Leaves id at 0 and uid, username and thumbUrl null, so their getters return those defaults
     * for objects built this way.
     */
    public CommentVO(String name, String reply, String time) {
        this.name = name;
        this.reply = reply;
        this.time = time;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getReply() {
        return reply;
    }

    public String getThumbUrl() {
        return thumbUrl;
    }

    public String getTime() {
        return time;
    }

    public String getUid() {
        return uid;
    }

    public String getUsername() {
        return username;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    /**
     * This is the only setter for the username field.
     */
    public void setUserame(String username) {
        this.username = username;
    }
}
