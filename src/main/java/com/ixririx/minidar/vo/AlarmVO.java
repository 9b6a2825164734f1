package com.ixririx.minidar.vo;

/**
 * 알람 Model정보. One row of the local alarm table: the alarm id, the event it belongs to, the
 * event's title and the start time the alarm shows (month 1-12).
 */
public class AlarmVO {

	private int alarmId;
	private String item_uid;
	private String item_title;
	private int item_s_year;
	private int item_s_month;
	private int item_s_day;
	private int item_s_hour;
	private int item_s_minute;

	public AlarmVO(int alarmId, String item_uid, String item_title, int item_s_year, int item_s_month, int item_s_day, int item_s_hour, int item_s_minute) {
		this.alarmId = alarmId;
		this.item_uid = item_uid;
		this.item_title = item_title;
		this.item_s_year = item_s_year;
		this.item_s_month = item_s_month;
		this.item_s_day = item_s_day;
		this.item_s_hour = item_s_hour;
		this.item_s_minute = item_s_minute;
	}

	public int getAlarmId() {
		return alarmId;
	}

	public String getItem_uid() {
		return item_uid;
	}

	public String getItem_title() {
		return item_title;
	}

	public int getItem_s_year() {
		return item_s_year;
	}

	public int getItem_s_month() {
		return item_s_month;
	}

	public int getItem_s_day() {
		return item_s_day;
	}

	public int getItem_s_hour() {
		return item_s_hour;
	}

	public int getItem_s_minute() {
		return item_s_minute;
	}
}
