package com.ixririx.minidar.vo;

/**
 * 반복 일정 Model정보. A repeating event kept by its uid with its duration (an ISO period such as
 * PT1H), so its occurrences can be given an end; timezone is null for all-day events.
 */
public class EventDuration {

	private String uid;
	private String dtstart;
	private String duration;
	private String timezone;

	public EventDuration(String uid, String duration, String timezone) {
		this.uid = uid;
		this.duration = duration;
		this.timezone = timezone;
	}

	public EventDuration(String uid, String duration) {
		this.uid = uid;
		this.duration = duration;
	}

	public String getUid() {
		return uid;
	}

	public String getDtstart() {
		return dtstart;
	}

	public String getDuration() {
		return duration;
	}

	public String getTimezone() {
		return timezone;
	}
}
