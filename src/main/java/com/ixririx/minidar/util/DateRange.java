package com.ixririx.minidar.util;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Date ranges as the query parameters of the feed requests ("start=..&end=.."), in the format and
 * zone the recommend feed takes.
 */
public class DateRange {
	String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZZ";
	DateTimeZone timeZone = DateTimeZone.UTC;

	/**
	 * The week that starts today: from today 00:00:00 to the sixth day after at 23:59:59, both
	 * bounds URL-encoded, for example "start=2015-03-02T00%3A00%3A00%2B00%3A00&end=...".
	 */
	public String getWeekDateStartToday() {
		LocalDate today = LocalDate.now();
		try {
			return "start=" + URLEncoder.encode(today.toDateTimeAtStartOfDay(timeZone).toString(dateFormat), "UTF-8")
					+ "&end=" + URLEncoder.encode(today.plusDays(6).toDateTimeAtStartOfDay(timeZone).withHourOfDay(23)
							.withMinuteOfHour(59).withSecondOfMinute(59).toString(dateFormat), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return "";
		}
	}
}
