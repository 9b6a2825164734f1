/*
 * Creates a calendar event on the server from the state of NewEventActivity2, on a thread of its
 * own. run reads the activity's start and end calendars, all-day flag, title, body, location,
 * checked friends, category and repeat settings. It builds an Atom entry whose CDATA holds EIM
 * JSON records and POSTs it, with username and password credentials, to the chosen collection. On
 * HTTP 201 it stores a local row for the non-repeating case, sets any alarm, remembers the
 * collection, passes the plan to setPlans and finishes the activity. On any other status or
 * exception the activity stays open and the progress dialog, if present, is dismissed.
 */
package com.ixririx.minidar;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import android.app.Activity;

import com.ixririx.minidar.util.AppConstants;

/**
 * Every activity field is read when run executes, not when the task is built, so the form values
 * must be final before start is called.
 */
class EventCreateTask extends Thread {
	final NewEventActivity2 activity;
	/**
	 * An empty string means no attach field is sent; it is compared with equals, so a null here
	 * throws inside run and ends in the outer catch.
	 */
	final String attachment;
	final String uid;
	final String content;
	
	EventCreateTask(NewEventActivity2 activity, String attachment, String uid, String content) {
		this.activity = activity;
		this.attachment = attachment;
		this.uid = uid;
		this.content = content;
	}
	
	@Override
	public void run() {
		try {
			// The target is the EIM-JSON feed of activity.collectionUid; the body is still
			// labelled Atom XML because the JSON travels inside an Atom entry.
			HttpPost postRequest = new HttpPost(AppConstants.SERVER_MAIN + "/atom/collection/" + this.activity.collectionUid + "/full/eim-json");
			postRequest.setHeader("Content-Type", "application/atom+xml");
			postRequest.setHeader("User-Agent", AppConstants.userAgent);
			postRequest.setHeader("Accept-Language",this.activity.getResources().getConfiguration().locale.getLanguage());

			StringEntity entity = null;
			// Epoch seconds with a fraction, used for createdOn, the modby timestamp and, negated,
			// the triage value: 1000.5 yields createdOn 1000.500 and triage "100 -1000.50 1".
			double timeInMillis = System.currentTimeMillis()/1000.0;

			String sYear = String.valueOf(this.activity.startCalendar.get(Calendar.YEAR));
			// Calendar.MONTH counts from 0, so the +1 turns March (2) into 3.
			String sMonth = String.valueOf(this.activity.startCalendar.get(Calendar.MONTH) + 1);
			String sDay = String.valueOf(this.activity.startCalendar.get(Calendar.DATE));
			String sHour = String.valueOf(this.activity.startCalendar.get(Calendar.HOUR_OF_DAY));
			String sMinute = String.valueOf(this.activity.startCalendar.get(Calendar.MINUTE));
			
			// Single-digit parts get a leading zero for a fixed-width stamp: month 3, day 5, hour
			// 9 and minute 7 become "03", "05", "09", "07".
			if (sYear.length() == 1) {
				sYear = "0" + sYear;
			} // if
			if (sMonth.length() == 1) {
				sMonth = "0" + sMonth;
			} // if
			if (sDay.length() == 1) {
				sDay = "0" + sDay;
			} // if
			if (sHour.length() == 1) {
				sHour = "0" + sHour;
			} // if
			if (sMinute.length() == 1) {
				sMinute = "0" + sMinute;
			} // if
			
			// The end parts are padded the same way but feed only the strings handed to setPlans;
			// the server receives the end as a duration.
			String eYear = String.valueOf(this.activity.endCalendar.get(Calendar.YEAR));
			String eMonth = String.valueOf(this.activity.endCalendar.get(Calendar.MONTH) + 1);
			String eDay = String.valueOf(this.activity.endCalendar.get(Calendar.DATE));
			String eHour = String.valueOf(this.activity.endCalendar.get(Calendar.HOUR_OF_DAY));
			String eMinute = String.valueOf(this.activity.endCalendar.get(Calendar.MINUTE));

			if (eYear.length() == 1) {
				eYear = "0" + eYear;
			} // if
			if (eMonth.length() == 1) {
				eMonth = "0" + eMonth;
			} // if
			if (eDay.length() == 1) {
				eDay = "0" + eDay;
			} // if
			if (eHour.length() == 1) {
				eHour = "0" + eHour;
			} // if
			if (eMinute.length() == 1) {
				eMinute = "0" + eMinute;
			} // if
			
			String dtStart = "";
			String duration = "";
			String tmpStartDate = "";
			String tmpEndDate = "";
			// All-day events send a DATE flagged X-OSAF-ANYTIME with the duration from
			// getAlldayDuration; timed events send a DATE-TIME with seconds fixed at 00, such as
			// year + "0305T090700", with the duration from getDuration.
			if (this.activity.allDayFlag == 1) {
				dtStart = ";VALUE=DATE;X-OSAF-ANYTIME=TRUE:" + sYear + sMonth + sDay;
				duration = this.activity.getAlldayDuration(this.activity.startCalendar,this.activity.endCalendar);
				tmpStartDate = sYear + sMonth + sDay;
				tmpEndDate = eYear + eMonth + eDay;							
			} else {
				dtStart = ";VALUE=DATE-TIME:" + sYear + sMonth + sDay + "T" + sHour + sMinute + "00";
			 	duration = this.activity.getDuration();
			 	tmpStartDate = sYear + sMonth + sDay + "T" + sHour + sMinute + "00";
			 	tmpEndDate = eYear + eMonth + eDay + "T" + eHour + eMinute + "00";
			} // if
			
			// The formatted start and end are parked in editedTitle and editedLocation so the
			// success path can pass them to setPlans.
			this.activity.editedTitle = tmpStartDate;
			this.activity.editedLocation = tmpEndDate;
			
			String attachString = "";
			// The attachment is spliced into the String.format template rather than passed as an
			// argument, so each % is doubled: "a%b" becomes "a%%b" and formats back to "a%b".
			if (!this.attachment.equals("")) {
				attachString = "\"attach\":[\"array\",\"" + this.activity.escapeString(this.attachment).replace("%", "%%") + "\"],";
			} // if

			String userList = "";
			int uLength = 0;
			// Each checked friend appends a quoted username, so checked friends a and b give
			// ,"users":["array","a","b"].
			userList = userList + ",\"users\":[\"array\"";
			
			for (int i = 0; i < this.activity.friendList.size(); i++) {
				if (this.activity.friendList.get(i).isCheck()) {
					userList = userList + ",\"" + this.activity.friendList.get(i).getUsername() + "\"";
					uLength++;
				} // if
			} // for

			// The closing bracket is added only when someone was checked; with nobody checked, the
			// users field is dropped rather than sent as an empty array.
			if (uLength > 0) {
				userList = userList + "]";
			} else {
				userList = "";
			} // if

			String categoryString = "";
			// A category field is sent only when categoryIndex is non-zero and categories is
			// non-empty; it ends with a comma because location follows it.
			if (this.activity.categoryIndex != 0) {
				categoryString = this.activity.categories;
				if (!categoryString.equals("")) {
					categoryString = "\"categories\":[\"text\",\"" + this.activity.categories + "\"],";
				} //if
			} // if

			String str = "";
			// The templates differ only in the trailing rrule field from getRepeat; repeatIndex 5
			// sends none. Arguments fill the placeholders strictly in order (17, with rrule as the
			// 18th), so any new field needs its argument at the matching position. Locale.US keeps
			// "." as the decimal point in the %1.3f and %1.2f values.
			if (this.activity.repeatIndex == 5) {
				str = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\">"+
				"<content type=\"text/eim+json\"><![CDATA[{\"uuid\":\"%s\",\"records\":{\"item\":{\"prefix\":\"item\",\"ns\":\"http://osafoundation.org/eim/item/0\","+
				"\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"title\":[\"text\",\"%s\"],\"createdOn\":[\"decimal\",%1.3f],\"triage\":[\"text\",\"100 %1.2f 1\"],"+
				"\"recommend\":[\"integer\",\"%s\"]" + userList + "}},"+
				"\"note\":{\"prefix\":\"note\",\"ns\":\"http://osafoundation.org/eim/note/0\",\"key\":{\"uuid\": [\"text\",\"%s\"]},\"fields\":{\"body\":[\"clob\",\"%s\"],"+
				"\"icalUid\":[\"text\",\"%s\"]}},"+
				"\"modby\":{\"prefix\":\"modby\",\"ns\":\"http://osafoundation.org/eim/modifiedBy/0\",\"key\":{\"uuid\":[\"text\",\"%s\"],\"userid\":[\"text\",\"%s\"],"+
				"\"action\":[\"integer\",500],\"timestamp\":[\"decimal\",%1.3f]}},"+
				"\"event\":{\"prefix\":\"event\",\"ns\":\"http://osafoundation.org/eim/event/0\",\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"class\":[\"text\",\"%s\"],"+
				"\"dtstart\":[\"text\",\"%s\"],\"duration\":[\"text\",\"%s\"]," + attachString + categoryString + "\"location\":[\"text\",\"%s\"]}}" +
				this.activity.getAlarm(this.uid) + "}}]]></content>"+
				"</entry>", this.uid,this.uid,this.activity.escapeString(this.activity.eventTitle),timeInMillis,-1.0*timeInMillis,this.activity.timesquareFlag,
				this.uid,this.activity.escapeString(this.activity.content),this.uid,this.uid,AppConstants.mLogin,timeInMillis,this.uid,this.activity.lockType,dtStart,duration,this.activity.escapeString(this.activity.location));
			} else {
				str = String.format(Locale.US, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\">"+
				"<content type=\"text/eim+json\"><![CDATA[{\"uuid\":\"%s\",\"records\":{\"item\":{\"prefix\":\"item\",\"ns\":\"http://osafoundation.org/eim/item/0\","+
				"\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"title\":[\"text\",\"%s\"],\"createdOn\":[\"decimal\",%1.3f],\"triage\":[\"text\",\"100 %1.2f 1\"],"+
				"\"recommend\":[\"integer\",\"%s\"]" + userList + "}},"+
				"\"note\":{\"prefix\":\"note\",\"ns\":\"http://osafoundation.org/eim/note/0\",\"key\":{\"uuid\": [\"text\",\"%s\"]},\"fields\":{\"body\":[\"clob\",\"%s\"],"+
				"\"icalUid\":[\"text\",\"%s\"]}},"+
				"\"modby\":{\"prefix\":\"modby\",\"ns\":\"http://osafoundation.org/eim/modifiedBy/0\",\"key\":{\"uuid\":[\"text\",\"%s\"],\"userid\":[\"text\",\"%s\"],"+
				"\"action\":[\"integer\",500],\"timestamp\":[\"decimal\",%1.3f]}},"+
				"\"event\":{\"prefix\":\"event\",\"ns\":\"http://osafoundation.org/eim/event/0\",\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"class\":[\"text\",\"%s\"],"+
				"\"dtstart\":[\"text\",\"%s\"],\"duration\":[\"text\",\"%s\"]," + attachString + categoryString + "\"location\":[\"text\",\"%s\"],\"rrule\":[\"text\",\"%s\"]}}" +
				this.activity.getAlarm(this.uid) + "}}]]></content>"+
				"</entry>", this.uid,this.uid,this.activity.escapeString(this.activity.eventTitle),timeInMillis,-1.0*timeInMillis,this.activity.timesquareFlag,
				this.uid,this.activity.escapeString(this.activity.content),this.uid,this.uid,AppConstants.mLogin,timeInMillis,this.uid,this.activity.lockType,dtStart,duration,this.activity.escapeString(this.activity.location),this.activity.getRepeat());
			} // if

			String postString = "";
			// When editing an occurrence, the caller's content is posted verbatim and the entry
			// built above goes unused, though the stamps stored for setPlans still come from this
			// run.
			if (this.activity.editOccurrence) {
				postString = this.content;
			} else {
				postString = str;
			} // if
			
			try {
				if (this.activity.repeatIndex == 5) {
					entity = new StringEntity(postString,HTTP.UTF_8);
				} 
				else {
					entity = new StringEntity(postString,HTTP.UTF_8);
				} // if
			} catch (UnsupportedCharsetException e) {
				e.printStackTrace();
			} // try

			postRequest.setEntity(entity);
			DefaultHttpClient httpClient = new DefaultHttpClient();
			// The credentials are registered for the scope of SERVER and SERVER_PORT, so the
			// client offers them only to that host and port.
			httpClient.getCredentialsProvider().setCredentials(
                    new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
	
            try {
				HttpResponse response = httpClient.execute(postRequest);
				int status = response.getStatusLine().getStatusCode();
				// 201 is HTTP Created; any other status only dismisses the dialog and leaves the
				// activity open.
				if (status == 201) {
					// Only the non-repeating case is written to the local database through
					// insertToDb.
					if (this.activity.repeatIndex == 5) {
						this.activity.insertToDb(this.uid);
					} // if
					
					if (this.activity.alarmIndex != 0) {
						this.activity.setEventAlarm(this.uid);
					} // if
									
					// commit writes latest_collection_uid synchronously, before the activity
					// finishes.
					this.activity.prefsEditor.putString("latest_collection_uid", this.activity.collectionUid);
					this.activity.prefsEditor.commit();
	
					this.activity.progressDialog.dismiss();
					// setPlans receives the title, the uid and the start and end stamps stored
					// earlier; the activity then returns RESULT_CANCELED and closes.
					this.activity.setPlans(this.activity.eventTitle,this.uid,this.activity.editedTitle,this.activity.editedLocation);
					this.activity.setResult(Activity.RESULT_CANCELED);
					this.activity.finish();
				} else if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				} //if
			} catch (ClientProtocolException e) {
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				} // if
			} catch (IOException e) {
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				} // if
			} catch (Exception e) {
				if (this.activity.progressDialog != null) {
					this.activity.progressDialog.dismiss();
				} // if
			} finally {
				// Each run creates its own client, so its connection manager is shut down after
				// every attempt, whether it succeeded or not.
				httpClient.getConnectionManager().shutdown();
			} //try
		} catch (Exception e) {
			if (this.activity.progressDialog != null) {
				this.activity.progressDialog.dismiss();
			} // if
			e.printStackTrace();
		}
	}
}//class
