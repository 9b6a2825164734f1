package com.ixririx.minidar.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 추천 이벤트 Model 정보. A recommended event as the recommend feed gives it: its start as
 * separate fields (month 1-12, hour and minute 0 for an all-day event), the writer, the last
 * attached image and its up-votes ("wings").
 */
public class RecommendVO implements Parcelable {

	public static final Parcelable.Creator<RecommendVO> CREATOR = new RecommendVOCreator();

	private String uid;
	private String title;
	private String name;
	private String thumbUrl;
	private int s_year;
	private int s_month;
	private int s_day;
	private int s_hour;
	private int s_minute;
	private String location;
	private String userid;
	private String attach_t;
	private int wing;
	private String wingSet;

	public RecommendVO(String uid, String title, String name, String thumbUrl, int s_year, int s_month,
			int s_day, int s_hour, int s_minute, String location, String userid, String attach_t,
			int wing, String wingSet) {
		this.uid = uid;
		this.title = title;
		this.name = name;
		this.thumbUrl = thumbUrl;
		this.s_year = s_year;
		this.s_month = s_month;
		this.s_day = s_day;
		this.s_hour = s_hour;
		this.s_minute = s_minute;
		this.location = location;
		this.userid = userid;
		this.attach_t = attach_t;
		this.wing = wing;
		this.wingSet = wingSet;
	}

	/**
	 * Reads the fields in the order writeToParcel writes them.
	 */
	RecommendVO(Parcel in) {
		uid = in.readString();
		title = in.readString();
		name = in.readString();
		thumbUrl = in.readString();
		s_year = in.readInt();
		s_month = in.readInt();
		s_day = in.readInt();
		s_hour = in.readInt();
		s_minute = in.readInt();
		location = in.readString();
		userid = in.readString();
		attach_t = in.readString();
		wing = in.readInt();
		wingSet = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uid);
		dest.writeString(title);
		dest.writeString(name);
		dest.writeString(thumbUrl);
		dest.writeInt(s_year);
		dest.writeInt(s_month);
		dest.writeInt(s_day);
		dest.writeInt(s_hour);
		dest.writeInt(s_minute);
		dest.writeString(location);
		dest.writeString(userid);
		dest.writeString(attach_t);
		dest.writeInt(wing);
		dest.writeString(wingSet);
	}

	public String getUid() {
		return uid;
	}

	public String getTitle() {
		return title;
	}

	public int getS_year() {
		return s_year;
	}

	public int getS_month() {
		return s_month;
	}

	public int getS_day() {
		return s_day;
	}

	public int getS_hour() {
		return s_hour;
	}

	public int getS_minute() {
		return s_minute;
	}

	public String getLocation() {
		return location;
	}

	public String getUserid() {
		return userid;
	}

	public String getAttach_t() {
		return attach_t;
	}
}
