/*
 * Holds a user record that different callers fill to different degrees: identity fields, contact
 * details, gender, image URLs and a profile byte array, a friend string, one plan's title, uid and
 * dates, and the gubun, check, writer and lock values. Eleven constructors each set a different
 * subset and leave the rest at Java defaults (null, 0 or false). No constructor sets id, email or
 * gubun; only their setters change them. Every field can be changed through its setter, and
 * nothing is validated.
 */
package com.ixririx.minidar.vo;

public class UserVO {
    private int id;

    private String uid;

    private String username;
    private String name;

    private String lastname;
    private String firstname;

    private String email;
    /**
     * Stays 0 unless one of the two longest constructors or setGender sets it.
     */
    private int gender;
    private String countryCode;
    private String phone;
    private String birth;

    private String photoUrl;
    private String thumbUrl;
    /**
     * Stored and returned by reference: the constructors, setProfile and getProfile all pass this
     * same array, so changes a caller makes to it show up here.
     */
    private byte[] profile;
    
    /**
     * Kept as a String and set by seven of the constructors; the other four leave it null.
     */
    private String friend;

    /**
     * The four plans fields describe a single plan. The eight-argument constructor leaves
     * plansEndDate null, and the four-argument constructor sets only plansUid.
     */
    private String plansTitle;
    private String plansUid;
    private String plansStartDate;
    private String plansEndDate;

    private String gubun;
    /**
     * check is set only by the constructor that also takes writer, and lock only by the
     * constructor that takes username first with writer; otherwise all three stay false until
     * their setters run.
     */
    private boolean check;
    private boolean writer;
    private boolean lock;

    /**
     * Sets phone only; every other field keeps its default.
     */
    public UserVO(String phone) {
        this.phone = phone;
    }
    
    //친구 코드 처리
    public UserVO(String uid, String username, String name, String photoUrl, String thumbUrl, String friend) {
        // Sets identity fields, both image URLs and friend; phone, profile and plan fields stay
        // null.
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.photoUrl = photoUrl;
        this.thumbUrl = thumbUrl;
        this.friend = friend;
    }
    
    //친구 코드 처리
    public UserVO(String uid, String username, String name, String photoUrl, String thumbUrl, String plansTitle, String plansUid, String plansStartDate, String plansEndDate, String friend) {
        // Adds all four plan fields to the six-argument set, with friend moved to the last
        // position after the plan dates.
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.photoUrl = photoUrl;
        this.thumbUrl = thumbUrl;
        this.plansTitle = plansTitle;
        this.plansUid = plansUid;
        this.plansStartDate = plansStartDate;
        this.plansEndDate = plansEndDate;
        this.friend = friend;
    }
    
    //친구 코드 처리
    public UserVO(String uid, String username, String name, String phone, String photoUrl, String thumbUrl, byte[] profile, String plansTitle, String plansUid, String plansStartDate, String plansEndDate, String friend) {
        // Like the ten-argument constructor, but also takes phone before the URLs and the profile
        // bytes after them.
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.phone = phone;

        this.photoUrl = photoUrl;
        this.thumbUrl = thumbUrl;
        this.profile = profile;

        this.plansTitle = plansTitle;
        this.plansUid = plansUid;
        this.plansStartDate = plansStartDate;
        this.plansEndDate = plansEndDate;

        this.friend = friend;
    }

    /**
     * Sets only identity fields, the thumbnail and the check and writer values; photoUrl, friend
     * and plan fields stay null.
     */
    public UserVO(String uid, String username, String name, String thumbUrl, boolean check, boolean writer) {
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.check = check;
        this.writer = writer;
    }
    
    //친구 코드 추가
    public UserVO(String uid, String username, String name, String friend, byte[] profile) {
        // Here friend comes before profile, whereas the other constructors that take both put
        // friend last, after the plan fields.
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.friend = friend;
        this.profile = profile;
    }

    /**
     * Takes no uid, so getUid returns null for objects built here; it sets writer and lock but not
     * check.
     */
    public UserVO(String username, String name, String thumbUrl, boolean writer, boolean lock) {
        this.username = username;
        this.name = name;
        this.thumbUrl = thumbUrl;
        this.writer = writer;
        this.lock = lock;
    }
    
    //친구 코드 추가
    public UserVO(String uid, String username, String name, byte[] profile, String plansTitle, String plansUid, String plansStartDate, String friend) {
        // Sets three of the four plan fields and leaves plansEndDate null; it stores profile bytes
        // but no image URL.
        this.uid = uid;
        this.username = username;
        this.name = name;
        this.profile = profile;

        this.plansTitle = plansTitle;
        this.plansUid = plansUid;
        this.plansStartDate = plansStartDate;

        this.friend = friend;
    }

    /**
     * Sets uid, username, thumbnail and plansUid only; name stays null.
     */
    public UserVO(String uid, String username, String thumbUrl, String plansUid) {
        this.uid = uid;
        this.username = username;
        this.thumbUrl = thumbUrl;
        this.plansUid = plansUid;
    }

    /**
     * The only constructor that sets lastname and firstname; the arguments run identity, gender,
     * contact, images, friend, then the plan fields.
     */
    public UserVO(String uid, String username, String name, String lastname, String firstname, int gender, String countryCode, String phone, String birth, String photoUrl, String thumbUrl, byte[] profile, String friend, String plansTitle, String plansUid, String plansStartDate, String plansEndDate) {
        this.uid = uid;
        this.username = username;

        this.name = name;

        this.lastname = lastname;
        this.firstname = firstname;

        this.gender = gender;

        this.countryCode = countryCode;
        this.phone = phone;
        this.birth = birth;

        this.photoUrl = photoUrl;
        this.thumbUrl = thumbUrl;
        this.profile = profile;

        this.friend = friend;

        this.plansTitle = plansTitle;
        this.plansUid = plansUid;
        this.plansStartDate = plansStartDate;
        this.plansEndDate = plansEndDate;
    }

    /**
     * Same order as the seventeen-argument constructor without lastname and firstname, which stay
     * null.
     */
    public UserVO(String uid, String username, String name, int gender, String countryCode, String phone, String birth, String photoUrl, String thumbUrl, byte[] profile, String friend, String plansTitle, String plansUid, String plansStartDate, String plansEndDate) {
        this.uid = uid;
        this.username = username;

        this.name = name;

        this.gender = gender;

        this.countryCode = countryCode;
        this.phone = phone;
        this.birth = birth;

        this.photoUrl = photoUrl;
        this.thumbUrl = thumbUrl;
        this.profile = profile;

        this.friend = friend;

        this.plansTitle = plansTitle;
        this.plansUid = plansUid;
        this.plansStartDate = plansStartDate;
        this.plansEndDate = plansEndDate;
    }
    
    public String getBirth() {
        return birth;
    }
    
    public String getCountryCode() {
        return countryCode;
    }
    
    public String getEmail() {
        return email;
    }
    
    public String getFirstname() {
        return firstname;
    }
    
    public String getFriend() {
        return friend;
    }
    
    public int getGender() {
        return gender;
    }
    
    public String getGubun() {
        return gubun;
    }
    
    public int getId() {
        return id;
    }
    
    public String getLastname() {
        return lastname;
    }
    
    public String getName() {
        return name;
    }
    
    public String getPhone() {
        return phone;
    }
    
    public String getPhotoUrl() {
        return photoUrl;
    }
    
    public String getPlansEndDate() {
        return plansEndDate;
    }
    
    public String getPlansStartDate() {
        return plansStartDate;
    }
    
    public String getPlansTitle() {
        return plansTitle;
    }
    
    public String getPlansUid() {
        return plansUid;
    }
    
    public byte[] getProfile() {
        return profile;
    }
    
    public String getThumbUrl() {
        return thumbUrl;
    }
    
    public String getUid() {
        return uid;
    }
    
    public String getUsername() {
        return username;
    }
    
    public boolean isCheck() {
        return check;
    }
    
    public boolean isLock() {
        return lock;
    }
    
    public boolean isWriter() {
        return writer;
    }
    
    public void setBirth(String birth) {
        this.birth = birth;
    }
    
    public void setCheck(boolean check) {
        this.check = check;
    }
    
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }
    
    public void setEmail(String email) {
        this.email = email;
    }
    
    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }
    
    public void setFriend(String friend) {
        this.friend = friend;
    }
    
    public void setGender(int gender) {
        this.gender = gender;
    }
    
    public void setGubun(String gubun) {
        this.gubun = gubun;
    }
    
    public void setId(int id) {
        this.id = id;
    }
    
    public void setLastname(String lastname) {
        this.lastname = lastname;
    }
    
    public void setLock(boolean lock) {
        this.lock = lock;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    public void setPhone(String phone) {
        this.phone = phone;
    }
    
    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
    
    public void setPlansEndDate(String plansEndDate) {
        this.plansEndDate = plansEndDate;
    }
    
    public void setPlansStartDate(String plansStartDate) {
        this.plansStartDate = plansStartDate;
    }
    
    public void setPlansTitle(String plansTitle) {
        this.plansTitle = plansTitle;
    }
    
    public void setPlansUid(String plansUid) {
        this.plansUid = plansUid;
    }
    
    public void setProfile(byte[] profile) {
        this.profile = profile;
    }
    
    public void setThumbUrl(String thumbUrl) {
        this.thumbUrl = thumbUrl;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setUsername(String username) {
        this.username = username;
    }
    
    public void setWriter(boolean writer) {
        this.writer = writer;
    }
}
