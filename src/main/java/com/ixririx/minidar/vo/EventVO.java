/*
 * Holds one calendar event and lets it pass between Android components as a Parcelable. Start and
 * end are each kept as separate year, month, day, hour, minute and am/pm ints plus a millisecond
 * long. Recurrence, display, location and social fields sit alongside them. The ten field-taking
 * constructors each fill a different subset, and every unfilled field stays null or 0.
 * writeToParcel and readFromParcel carry only 21 of the fields, in the same fixed order, so after
 * a round trip the others come back null or 0.
 */
package com.ixririx.minidar.vo;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 이벤트 Model정보.
 */
public class EventVO implements Parcelable {

	/**
	 * Every constructor except the no-argument and Parcel ones sets uid and title first.
	 */
	private String uid;
	/**
	 * Travels through most constructors as the third String argument, but it is not written to a
	 * Parcel.
	 */
	private String collectionUid;
	/**
	 * Set only by the two constructors that take author as their third argument, or by setAuthor.
	 * It is not parceled.
	 */
	private String author;
	private String title;
	/**
	 * Lives in memory only. writeToParcel skips it, so an event rebuilt from a Parcel has a null
	 * bitmap.
	 */
	private Bitmap bitmap;
	/**
	 * The start date and time are stored as separate ints. Nothing in this class checks their
	 * ranges or keeps them consistent with sMillis.
	 */
	private int sYear;
	private int sMonth;
	private int sDay;
	private int sHour;
	private int sMinute;
	/**
	 * Filled only by the constructor that takes author and millis, by setS_ampm, or by a Parcel
	 * read. Every other constructor leaves it 0.
	 */
	private int sAmpm;
	/**
	 * Set by the constructors that take millisecond arguments, or by setS_millis. It is not
	 * parceled, so it reads 0 after a round trip.
	 */
	private long sMillis;
	private int eYear;
	private int eMonth;
	private int eDay;
	private int eHour;
	private int eMinute;
	private int eAmpm;
	/**
	 * Same rules as sMillis: no Parcel round trip keeps it.
	 */
	private long eMillis;
	private String timezone;
	/**
	 * Kept as an int and passed through unchanged. This class gives no meaning to its values.
	 */
	private int allday;
	private String color;
	private String thumbUrl;
	private String photoUrl;
	private String link;
	/**
	 * A long, so writeToParcel uses writeLong and readFromParcel must use readLong at the same
	 * position.
	 */
	private long alarm;
	private String location;
	/**
	 * No constructor or Parcel read sets this field. Only setPeriod does.
	 */
	private int period;
	/**
	 * Set only by the constructor that takes duration and days, or by setDays. It is not parceled.
	 */
	private int days;
	/**
	 * The recurrence strings dtstart, duration, rrule and exdate are stored exactly as given.
	 * Nothing here parses them.
	 */
	private String dtstart;
	private String duration;
	private String rrule;
	/**
	 * wing and wingCnt are filled only by the two constructors that also take author, and neither
	 * value is parceled.
	 */
	private int wing;
	private int wingCnt;
	private String exdate;
	/**
	 * Stored as a String rather than a number, and it is the last value in the Parcel layout.
	 */
	private String timestamp;

	/**
	 * Leaves every field null or 0. Callers fill in what they need through setters.
	 */
	public EventVO() {
		//생성자
	}

	/**
	 * Restores only the 21 parceled fields. collectionUid, author, both millis values, bitmap and
	 * the recurrence strings stay null or 0.
	 */
	public EventVO(Parcel src) {
		readFromParcel(src);
	}

	/**
	 * Takes no collectionUid, color, millis or timezone, so those stay null or 0.
	 */
	public EventVO(String uid, String title, int sYear, int sMonth, int sDay, int sHour, int sMinute, int eYear, int eMonth, int eDay, int eHour, int eMinute, int allday, String timestamp) {
		this.uid = uid;
		this.title = title;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.allday = allday;
		this.timestamp = timestamp;
	}

	/**
	 * Sets both millisecond values and the timezone, but leaves collectionUid unset and allday at
	 * 0.
	 */
	public EventVO(String uid, String title, int sYear, int sMonth, int sDay, int sHour, int sMinute, long sMillis, int eYear, int eMonth, int eDay, int eHour, int eMinute, long eMillis, String color, String timezone) {
		this.uid = uid;
		this.title = title;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.sMillis = sMillis;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.eMillis = eMillis;
		this.color = color;
		this.timezone = timezone;
	}

	/**
	 * Date-only form: start hour, minute and the whole end time stay 0.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int allday) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.allday = allday;
	}

	/**
	 * Same as the next overload, but without timezone and timestamp.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int sHour, int sMinute, int eYear, int eMonth, int eDay, int eHour, int eMinute, int allday, String color, String thumbUrl, long alarm) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.allday = allday;
		this.color = color;
		this.thumbUrl = thumbUrl;
		this.alarm = alarm;
	}

	/**
	 * Argument order after the end time is allday, color, thumbUrl, timezone, alarm, timestamp.
	 * Passing two String arguments in swapped positions still compiles.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int sHour, int sMinute, int eYear, int eMonth, int eDay, int eHour, int eMinute, int allday, String color, String thumbUrl, String timezone, long alarm, String timestamp) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.allday = allday;
		this.color = color;
		this.thumbUrl = thumbUrl;
		this.timezone = timezone;
		this.alarm = alarm;
		this.timestamp = timestamp;
	}

	/**
	 * Adds the two millisecond values but leaves thumbUrl, timezone, alarm and timestamp unset.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int sHour, int sMinute, long sMillis, int eYear, int eMonth, int eDay, int eHour, int eMinute, long eMillis, int allday, String color) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.sMillis = sMillis;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.eMillis = eMillis;
		this.allday = allday;
		this.color = color;
	}

	/**
	 * Takes the widest time-related set: every value of the previous overload, plus thumbUrl,
	 * timezone, alarm and timestamp.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int sHour, int sMinute, long sMillis, int eYear, int eMonth, int eDay, int eHour, int eMinute, long eMillis, int allday, String color, String thumbUrl, String timezone, long alarm, String timestamp) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.sMillis = sMillis;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.eMillis = eMillis;
		this.allday = allday;
		this.color = color;
		this.thumbUrl = thumbUrl;
		this.timezone = timezone;
		this.alarm = alarm;
		this.timestamp = timestamp;
	}

	/**
	 * The third String here is author, whereas most overloads take collectionUid in that position.
	 * Switching between overloads by position can therefore put a value into the wrong field
	 * without any compile error.
	 */
	public EventVO(String uid, String title, String author, int sYear, int sMonth, int sDay, int sHour, int sMinute, int sAmpm, long sMillis, int eYear, int eMonth, int eDay, int eHour, int eMinute, int eAmpm, long eMillis, int allday, String color, String location, int wing, int wingCnt, String timezone, String photoUrl, String link) {
		this.uid = uid;
		this.title = title;
		this.author = author;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.sAmpm = sAmpm;
		this.sMillis = sMillis;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.eAmpm = eAmpm;
		this.eMillis = eMillis;
		this.allday = allday;
		this.color = color;
		this.location = location;
		this.wing = wing;
		this.wingCnt = wingCnt;
		this.timezone = timezone;
		this.photoUrl = photoUrl;
		this.link = link;
	}

	/**
	 * The only constructor that sets days. Unlike most overloads, allday is its last argument,
	 * after duration and days.
	 */
	public EventVO(String uid, String title, String collectionUid, int sYear, int sMonth, int sDay, int sHour, int sMinute, int eYear, int eMonth, int eDay, int eHour, int eMinute, String color, String duration, int days, int allday) {
		this.uid = uid;
		this.title = title;
		this.collectionUid = collectionUid;
		this.sYear = sYear;
		this.sMonth = sMonth;
		this.sDay = sDay;
		this.sHour = sHour;
		this.sMinute = sMinute;
		this.eYear = eYear;
		this.eMonth = eMonth;
		this.eDay = eDay;
		this.eHour = eHour;
		this.eMinute = eMinute;
		this.color = color;
		this.duration = duration;
		this.days = days;
		this.allday = allday;
	}

	/**
	 * Recurrence form: it sets the dtstart, duration, exdate and rrule strings and none of the
	 * numeric date fields, which stay 0.
	 */
	public EventVO(String uid, String title, String author, String dtstart, String duration, String exdate, String rrule, String color, String location, int wing, int wingCnt, String timezone) {
		this.uid = uid;
		this.title = title;
		this.author = author;
		this.dtstart = dtstart;
		this.duration = duration;
		this.exdate = exdate;
		this.rrule = rrule;
		this.color = color;
		this.location = location;
		this.wing = wing;
		this.wingCnt = wingCnt;
		this.timezone = timezone;
	}

	/**
	 * Must mirror writeToParcel value for value. For example, the 16th value read is allday and
	 * the 17th is timezone; reading one position out of step shifts every later field.
	 */
	private void readFromParcel(Parcel src) {
		this.uid = src.readString();
		this.title = src.readString();
		this.location = src.readString();
		this.sYear = src.readInt();
		this.sMonth = src.readInt();
		this.sDay = src.readInt();
		this.sHour = src.readInt();
		this.sMinute = src.readInt();
		this.sAmpm = src.readInt();
		this.eYear = src.readInt();
		this.eMonth = src.readInt();
		this.eDay = src.readInt();
		this.eHour = src.readInt();
		this.eMinute = src.readInt();
		this.eAmpm = src.readInt();
		this.allday = src.readInt();
		this.timezone = src.readString();
		this.color = src.readString();
		this.thumbUrl = src.readString();
		this.alarm = src.readLong();
		this.timestamp = src.readString();
	}

	/**
	 * Returning 0 declares that the flattened form holds no file descriptors.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	public long getAlarm() {
		return alarm;
	}

	public int getAllday() {
		return allday;
	}

	public String getAuthor() {
		return author;
	}

	/**
	 * Null after a Parcel round trip, because the bitmap is never written.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	public String getCollectionUid() {
		return collectionUid;
	}

	public String getColor() {
		return color;
	}

	public int getDays() {
		return days;
	}

	public String getDtstart() {
		return dtstart;
	}

	public String getDuration() {
		return duration;
	}

	/**
	 * The E_ and S_ accessors read and write the eX and sX fields directly, with no conversion.
	 */
	public int getE_ampm() {
		return eAmpm;
	}

	public int getE_day() {
		return eDay;
	}

	public int getE_hour() {
		return eHour;
	}

	/**
	 * 0 unless a millis-taking constructor or setE_millis filled it. A Parcel read never restores
	 * it.
	 */
	public long getE_millis() {
		return eMillis;
	}

	public int getE_minute() {
		return eMinute;
	}

	public int getE_month() {
		return eMonth;
	}

	public int getE_year() {
		return eYear;
	}

	public String getExdate() {
		return exdate;
	}

	public String getLink() {
		return link;
	}

	public String getLocation() {
		return location;
	}

	/**
	 * Returns 0 unless setPeriod has been called.
	 */
	public int getPeriod() {
		return period;
	}

	public String getPhotoUrl() {
		return photoUrl;
	}

	public String getRrule() {
		return rrule;
	}

	public int getS_ampm() {
		return sAmpm;
	}

	public int getS_day() {
		return sDay;
	}

	public int getS_hour() {
		return sHour;
	}

	public long getS_millis() {
		return sMillis;
	}

	public int getS_minute() {
		return sMinute;
	}

	public int getS_month() {
		return sMonth;
	}

	public int getS_year() {
		return sYear;
	}

	public String getThumbUrl() {
		return thumbUrl;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public String getTimezone() {
		return timezone;
	}

	public String getTitle() {
		return title;
	}

	public String getUid() {
		return uid;
	}

	public int getWing() {
		return wing;
	}

	public int getWing_cnt() {
		return wingCnt;
	}

	public void setAlarm(long alarm) {
		this.alarm = alarm;
	}

	public void setAllday(int allday) {
		this.allday = allday;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	/**
	 * Stores the given Bitmap reference. It is not carried when the event is parceled.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setCollectionUid(String collectionUid) {
		this.collectionUid = collectionUid;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public void setDays(int days) {
		this.days = days;
	}

	public void setDtstart(String dtstart) {
		this.dtstart = dtstart;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setE_ampm(int eAmpm) {
		this.eAmpm = eAmpm;
	}

	public void setE_day(int eDay) {
		this.eDay = eDay;
	}

	public void setE_hour(int eHour) {
		this.eHour = eHour;
	}

	public void setE_millis(long eMillis) {
		this.eMillis = eMillis;
	}

	public void setE_minute(int eMinute) {
		this.eMinute = eMinute;
	}

	public void setE_month(int eMonth) {
		this.eMonth = eMonth;
	}

	public void setE_year(int eYear) {
		this.eYear = eYear;
	}

	public void setExdate(String exdate) {
		this.exdate = exdate;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setPeriod(int period) {
		this.period = period;
	}

	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}

	public void setRrule(String rrule) {
		this.rrule = rrule;
	}

	public void setS_ampm(int sAmpm) {
		this.sAmpm = sAmpm;
	}

	public void setS_day(int sDay) {
		this.sDay = sDay;
	}

	public void setS_hour(int sHour) {
		this.sHour = sHour;
	}

	public void setS_millis(long sMillis) {
		this.sMillis = sMillis;
	}

	public void setS_minute(int sMinute) {
		this.sMinute = sMinute;
	}

	public void setS_month(int sMonth) {
		this.sMonth = sMonth;
	}

	public void setS_year(int sYear) {
		this.sYear = sYear;
	}

	public void setThumbUrl(String thumbUrl) {
		this.thumbUrl = thumbUrl;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public void setWing(int wing) {
		this.wing = wing;
	}

	public void setWing_cnt(int wingCnt) {
		this.wingCnt = wingCnt;
	}

	/**
	 * The flags argument is ignored. Exactly 21 values are written, in this order: uid, title,
	 * location, six start ints, six end ints, allday, timezone, color, thumbUrl, alarm, timestamp.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.uid);
		dest.writeString(this.title);
		dest.writeString(this.location);
		dest.writeInt(this.sYear);
		dest.writeInt(this.sMonth);
		dest.writeInt(this.sDay);
		dest.writeInt(this.sHour);
		dest.writeInt(this.sMinute);
		dest.writeInt(this.sAmpm);
		dest.writeInt(this.eYear);
		dest.writeInt(this.eMonth);
		dest.writeInt(this.eDay);
		dest.writeInt(this.eHour);
		dest.writeInt(this.eMinute);
		dest.writeInt(this.eAmpm);
		dest.writeInt(this.allday);
		dest.writeString(this.timezone);
		dest.writeString(this.color);
		dest.writeString(this.thumbUrl);
		// Uses writeLong because alarm is a long; readFromParcel reads it with readLong at the
		// same position.
		dest.writeLong(this.alarm);
		dest.writeString(this.timestamp);
	}

	/** 일 반복 구분 : 원날짜 */
	public final static int DAYS_ONEDAY = 0;
	/** 일 반복 구분 : 1일차 */
	public final static int DAYS_START = 1;
	/** 일 반복 구분 : 2~*일차 */
	public final static int DAYS_ING = 2;
	/** 일 반복 구분 : *일차(마지막) */
	public final static int DAYS_END = 3;

	/**
	 * Android's Parcelable machinery looks up the factory through a public static field with
	 * exactly this name.
	 */
	public final static Parcelable.Creator CREATOR = new EventVOCreator();

}
