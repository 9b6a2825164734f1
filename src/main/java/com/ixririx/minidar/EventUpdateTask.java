/*
 * Saves edits to an existing event by PUTting an Atom-wrapped EIM JSON entry for itemUid, on a
 * thread of its own. run picks the item URL, adds a moveTo parameter when the collection changed,
 * builds a template from the activity's current fields and formats it when the entity is created.
 * On HTTP 200 it sets any alarm, remembers the collection, deletes the local copy of the event and
 * finishes the activity. Any other status dismisses the progress dialog and leaves the activity
 * open; exceptions do the same and print a stack trace.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.vo.EventVO;

import java.io.IOException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.Calendar;
import java.util.Locale;

import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.HTTP;

import android.app.Activity;

import com.ixririx.minidar.util.AppConstants;

/**
 * Only the uid and the attachment are fixed at construction; every other input is read from the
 * activity when run executes.
 */
class EventUpdateTask extends Thread {
	final NewEventActivity2 activity;
	final String itemUid;
	final String attachment;
	
	EventUpdateTask(NewEventActivity2 activity,String itemUid,String attachment) {
		this.activity = activity;
		this.itemUid = itemUid;
		this.attachment = attachment;
	}
	
	@Override
	public void run() {
		try {
			String modifyUrl = "";
			// address the item by the part of its uid before "%3A"
			if (this.activity.repeatIndex == 5 && this.activity.originalRepeatIndex != 5) {
				// This branch is taken when an event that repeated before is now set to
				// repeatIndex 5. A uid without "%3A" gives indexOf -1, so substring throws and the
				// outer catch dismisses the dialog; "abc%3Axyz" gives /atom/item/abc/full?.
				modifyUrl = AppConstants.SERVER_MAIN + "/atom/item/" + this.itemUid.substring(0, this.itemUid.indexOf("%3A")) + "/full?";
			} else {
				modifyUrl = AppConstants.SERVER_MAIN + "/atom/item/" + this.itemUid + "/full/eim-json?";
			} // if
			
			// collection changed: move the item into the selected one
			if (!this.activity.lockUnderline.equals(this.activity.collectionUid)) {
				// Both URL forms already end in "?", so the result reads "...?&moveTo=" followed
				// by collectionUid.
				modifyUrl = modifyUrl+ "&moveTo="+this.activity.collectionUid;
			} //if
	
			HttpPut putRequest = new HttpPut(modifyUrl);
		
			putRequest.setHeader("Content-Type", "application/atom+xml");		
			putRequest.setHeader("User-Agent", AppConstants.userAgent);	
			putRequest.setHeader("Accept-Language",this.activity.getResources().getConfiguration().locale.getLanguage());
	
			StringEntity entity = null;
			// Epoch seconds with a fraction, used for createdOn, the modby timestamp and, negated,
			// triage.
			double timeInMillis = System.currentTimeMillis()/1000.0;
			
			// The existing uid fills every uuid slot, so each record is keyed to the item being
			// edited.
			String mUid = this.itemUid;
			String sYear = String.valueOf(this.activity.startCalendar.get(Calendar.YEAR));
			String sMonth = String.valueOf(this.activity.startCalendar.get(Calendar.MONTH) + 1);
			String sDay = String.valueOf(this.activity.startCalendar.get(Calendar.DATE));
			String sHour = String.valueOf(this.activity.startCalendar.get(Calendar.HOUR_OF_DAY));
			String sMinute = String.valueOf(this.activity.startCalendar.get(Calendar.MINUTE));
					
			if (sYear.length() == 1) {
				sYear = "0" + sYear;
			} // if
			if (sMonth.length() == 1) {
				sMonth = "0" + sMonth;
			} //if
			if (sDay.length() == 1) {
				sDay = "0" + sDay;
			} // if
			if (sHour.length() == 1) {
				sHour = "0" + sHour;
			} // if
			if (sMinute.length() == 1) {
				sMinute = "0" + sMinute;
			} // if
					
			String dtStart = "";
			String duration = "";
				
			// Only the start is formatted; the end reaches the server solely as the duration from
			// getAlldayDuration or getDuration.
			if (this.activity.allDayFlag == 1) {
				dtStart = ";VALUE=DATE;X-OSAF-ANYTIME=TRUE:" + sYear + sMonth + sDay;
				duration = this.activity.getAlldayDuration(this.activity.startCalendar,this.activity.endCalendar);
			} else {
				dtStart = ";VALUE=DATE-TIME:" + sYear + sMonth + sDay + "T" + sHour + sMinute + "00";
				duration = this.activity.getDuration();
			} // if
						
			String attachString = "";
			// Three cases by trimmed length: empty sends attach as null, longer than one character
			// sends the escaped value, and exactly one character, as in " x ", leaves the attach
			// field out.
			if (this.attachment.trim().length() < 1) {
				attachString = "\"attach\":[\"array\",null],";
			} else if (this.attachment.trim().length() > 1) {
				// The % is doubled because this text becomes part of the format template applied
				// when the entity is created.
				attachString = "\"attach\":[\"array\",\"" + this.activity.escapeString(this.attachment).replace("%", "%%") + "\"],";
			} else {
				attachString = "";
			} // if
			
			// categories is sent as null by default; a non-zero categoryIndex with non-empty
			// categories sends that text, and a non-zero index with empty categories leaves the
			// field out.
			String categoryString = "\"categories\":[\"text\",null],";
			if (this.activity.categoryIndex != 0) {
				categoryString = this.activity.categories;
				if (!categoryString.equals("")) {
					categoryString = "\"categories\":[\"text\",\"" + this.activity.categories + "\"],";
				} //if
			} //if

			String str = "";
			// Unlike creation, no users field is sent; this template sends rrule as null, and the
			// other one sends the value of getRepeat.
			if (this.activity.repeatIndex == 5) { //Not repeat
				str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\">"+
					  "<content type=\"text/eim+json\"><![CDATA[{\"uuid\":\"%s\",\"records\":{\"item\":{\"prefix\":\"item\",\"ns\":\"http://osafoundation.org/eim/item/0\","+
					  "\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"title\":[\"text\",\"%s\"],\"createdOn\":[\"decimal\",%1.3f],\"triage\":[\"text\",\"100 %1.2f 1\"],"+
					  "\"recommend\":[\"integer\",\"%s\"]}},"+
					  "\"note\":{\"prefix\":\"note\",\"ns\":\"http://osafoundation.org/eim/note/0\",\"key\":{\"uuid\": [\"text\",\"%s\"]},\"fields\":{\"body\":[\"clob\",\"%s\"],"+
					  "\"icalUid\":[\"text\",\"%s\"]}},"+
					  "\"modby\":{\"prefix\":\"modby\",\"ns\":\"http://osafoundation.org/eim/modifiedBy/0\",\"key\":{\"uuid\":[\"text\",\"%s\"],\"userid\":[\"text\",\"%s\"],"+
					  "\"action\":[\"integer\",500],\"timestamp\":[\"decimal\",%1.3f]}},"+
					  "\"event\":{\"prefix\":\"event\",\"ns\":\"http://osafoundation.org/eim/event/0\",\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"class\":[\"text\",\"%s\"],"+
					  "\"dtstart\":[\"text\",\"%s\"],\"duration\":[\"text\",\"%s\"]," + attachString + categoryString + "\"location\":[\"text\",\"%s\"],\"rrule\":[\"text\",null]}}" +  
					  this.activity.getAlarm(mUid) + "}}]]></content>"+
					  "</entry>";						
			} else {
				str = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><entry xmlns=\"http://www.w3.org/2005/Atom\">"+
					  "<content type=\"text/eim+json\"><![CDATA[{\"uuid\":\"%s\",\"records\":{\"item\":{\"prefix\":\"item\",\"ns\":\"http://osafoundation.org/eim/item/0\","+
					  "\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"title\":[\"text\",\"%s\"],\"createdOn\":[\"decimal\",%1.3f],\"triage\":[\"text\",\"100 %1.2f 1\"],"+
					  "\"recommend\":[\"integer\",\"%s\"]}},"+
					  "\"note\":{\"prefix\":\"note\",\"ns\":\"http://osafoundation.org/eim/note/0\",\"key\":{\"uuid\": [\"text\",\"%s\"]},\"fields\":{\"body\":[\"clob\",\"%s\"],"+
					  "\"icalUid\":[\"text\",\"%s\"]}},"+
					  "\"modby\":{\"prefix\":\"modby\",\"ns\":\"http://osafoundation.org/eim/modifiedBy/0\",\"key\":{\"uuid\":[\"text\",\"%s\"],\"userid\":[\"text\",\"%s\"],"+
					  "\"action\":[\"integer\",500],\"timestamp\":[\"decimal\",%1.3f]}},"+
					  "\"event\":{\"prefix\":\"event\",\"ns\":\"http://osafoundation.org/eim/event/0\",\"key\":{\"uuid\":[\"text\",\"%s\"]},\"fields\":{\"class\":[\"text\",\"%s\"],"+
					  "\"dtstart\":[\"text\",\"%s\"],\"duration\":[\"text\",\"%s\"]," + attachString + categoryString + "\"location\":[\"text\",\"%s\"],\"rrule\":[\"text\",\"%s\"]}}" +  
				      this.activity.getAlarm(mUid) + "}}]]></content>"+
				      "</entry>";
			} // if
			
			try {
				// Arguments match the placeholders in order, 17 for the null-rrule template and 18
				// with getRepeat; Locale.US keeps "." as the decimal point.
				if (this.activity.repeatIndex == 5) {
					entity = new StringEntity(String.format(Locale.US, str, mUid,mUid,this.activity.escapeString(this.activity.eventTitle),timeInMillis,-1.0*timeInMillis,this.activity.timesquareFlag,
							mUid,this.activity.escapeString(this.activity.content),mUid,mUid,AppConstants.mLogin,timeInMillis,mUid,this.activity.lockType,dtStart,duration,this.activity.escapeString(this.activity.location)),HTTP.UTF_8);
				} else {
					entity = new StringEntity(String.format(Locale.US, str, mUid,mUid,this.activity.escapeString(this.activity.eventTitle),timeInMillis,-1.0*timeInMillis,this.activity.timesquareFlag,
							mUid,this.activity.escapeString(this.activity.content),mUid,mUid,AppConstants.mLogin,timeInMillis,mUid,this.activity.lockType,dtStart,duration,this.activity.escapeString(this.activity.location),this.activity.getRepeat()),HTTP.UTF_8);
				} // if
			} catch (UnsupportedCharsetException e1) {
					e1.printStackTrace();
			}
			putRequest.setEntity(entity);
			DefaultHttpClient  httpClient = new DefaultHttpClient ();
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
	
			try {
				HttpResponse response = httpClient.execute(putRequest);
				int status = response.getStatusLine().getStatusCode();
				// Only 200 counts as success; on any other status the dialog is dismissed and the
				// activity stays open.
				if (status != 200) {
					this.activity.progressDialog.dismiss();
				} else {
					String uid = this.itemUid;
					// The value object is built from the edited start and end, with 0 and "" as
					// its last two arguments; only its uid is read below.
					EventVO vo = new EventVO(uid, this.activity.eventTitle, this.activity.startCalendar.get(Calendar.YEAR), this.activity.startCalendar.get(Calendar.MONTH) + 1, 
							this.activity.startCalendar.get(Calendar.DAY_OF_MONTH), this.activity.startCalendar.get(Calendar.HOUR_OF_DAY), this.activity.startCalendar.get(Calendar.MINUTE),
							this.activity.endCalendar.get(Calendar.YEAR), this.activity.endCalendar.get(Calendar.MONTH) + 1, this.activity.endCalendar.get(Calendar.DAY_OF_MONTH), this.activity.endCalendar.get(Calendar.HOUR_OF_DAY), this.activity.endCalendar.get(Calendar.MINUTE), 
							0, "");
					
					if (this.activity.alarmIndex != 0) {
						this.activity.setEventAlarm(uid);
					} // if
								
					// commit stores latest_collection_uid synchronously, before the activity
					// finishes.
					this.activity.prefsEditor.putString("latest_collection_uid", this.activity.collectionUid);
					this.activity.prefsEditor.commit();
					this.activity.progressDialog.dismiss();
					
					// remove the local copy: by the part before "%3A" if present, else by the whole uid
					uid = vo.getUid();
					try {
						// Without "%3A", indexOf returns -1 and substring throws, so the catch
						// falls back to deleteEvent on the whole uid; a failure inside
						// deleteOccEvent falls back the same way. Unlike creation, nothing is
						// inserted locally.
						MainActivity.dbAdapter.deleteOccEvent(uid.substring(0, uid.indexOf("%3A")));
					} catch (Exception e) {
						MainActivity.dbAdapter.deleteEvent(uid);
					}	
					// The activity returns RESULT_CANCELED and closes only after the local copy is
					// removed.
					this.activity.setResult(Activity.RESULT_CANCELED);
					this.activity.finish();
				} // if		
			} catch (ClientProtocolException e) {
				this.activity.progressDialog.dismiss();
				e.printStackTrace();
			} catch (IOException e) {
				this.activity.progressDialog.dismiss();
				e.printStackTrace();
			} catch (Exception e) {
				this.activity.progressDialog.dismiss();
				e.printStackTrace();
			} //try
		} catch (Exception e) {
			// Reached for failures before the request is sent, such as a null attachment or a uid
			// without "%3A" in the URL branch.
			this.activity.progressDialog.dismiss();
			e.printStackTrace();
		}
	}
}//class
