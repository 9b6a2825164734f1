/*
 * Downloads a friend's events from the friend's eim-json Atom feed and sorts each entry into the
 * activity's lists. Ids containing "%3A" are single occurrences and go to occurrenceEvents with
 * equal start and end. Entries with an RRULE keep only their duration in eventDurations. Other
 * entries become EventVOs in allEvents, with the end worked out by activity.getEndTime. The lists
 * are replaced with empty ones first, a bad entry is skipped, and message 18 follows every normal
 * exit.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.AtomFeedParser;
import com.ixririx.minidar.util.AtomFeedParser.FeedEntry;
import com.ixririx.minidar.util.RecordParser;
import com.ixririx.minidar.util.Tokenizer;
import com.ixririx.minidar.vo.EventDuration;
import com.ixririx.minidar.vo.EventVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

class EventFeedLoader extends Thread{
		
	final CalendarActivity activity;
	/**
	 * The query is appended after "?" as it is.
	 */
	final String query;
	
	EventFeedLoader(CalendarActivity cal, String query){
		this.activity = cal;
		this.query = query;
	}
	
	public void run() {
		DefaultHttpClient httpClient = null;
		try {
			// The fresh lists are set before any network call, so a non-200 status or a failure
			// leaves them empty when message 18 arrives.
			activity.allEvents = new ArrayList<EventVO>();
			activity.occurrenceEvents = new ArrayList<EventVO>();
			activity.eventDurations = new ArrayList<EventDuration>();
			httpClient = new DefaultHttpClient();
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			HttpGet request = new HttpGet(AppConstants.SERVER_MAIN + "/atom/friend/"+activity.friendUsername+"/full/eim-json?"+query);
			request.setHeader("User-Agent", AppConstants.userAgent);
			HttpResponse response = httpClient.execute(request);
			HttpEntity entity = response.getEntity();
			StatusLine statLine = response.getStatusLine();
			// On a non-200 status nothing is parsed, but the message is still sent.
			if(statLine.getStatusCode() == HttpStatus.SC_OK){
				InputStream content = entity.getContent();
				try{
				AtomFeedParser parser = new AtomFeedParser();
				List<FeedEntry> entries = parser.parse(content);		
				for( FeedEntry entry : entries){
					// Drops the first 9 characters of the id. This sits outside the per-entry try,
					// so an id shorter than 9 ends the whole loop through the outer catch.
					String event_uid = entry.id.substring(9);
					String subject = entry.title;
					
					try{
						// "%3A" is an encoded ':'; such ids hold a uid, then a start stamp.
						if(event_uid.matches(".*%3A.*")){
							try{
								String str = event_uid;
								String delim = "%";
								String[] uid_stamp = new String[2];
								Tokenizer tokenizer = new Tokenizer(str, delim);
								while(tokenizer.hasMoreTokens()) {
									uid_stamp[0] = tokenizer.nextToken();
									uid_stamp[1] = tokenizer.nextToken();
								}
								// Splitting on "%" leaves "3A" in front of the stamp. After
								// removing it, "yyyyMMddTHHmm…" gives year 0-4, month 4-6, day
								// 6-8, hour 9-11 and minute 11-13, and index 8 (the 'T') is
								// skipped.
								uid_stamp[1] = uid_stamp[1].substring(2); // start date
								int start_year = Integer.parseInt(uid_stamp[1].substring(0, 4));
								int start_month = Integer.parseInt(uid_stamp[1].substring(4, 6));
								int start_day = Integer.parseInt(uid_stamp[1].substring(6, 8));
								
								int start_hour=0, start_min=0;
								int allday;
								if(uid_stamp[1].length()>8){
									allday = 0;
									start_hour = Integer.parseInt(uid_stamp[1].substring(9, 11));
						  			start_min = Integer.parseInt(uid_stamp[1].substring(11, 13));
								}else{
									// A stamp of exactly 8 characters has no time, so the event is
									// all-day at 00:00.
									allday = 1;
								}
								// The start is passed again as the end, so the occurrence has no
								// length here.
								EventVO vo = new EventVO(event_uid, subject, start_year, start_month, start_day, start_hour, start_min, start_year, start_month, start_day, start_hour, start_min, allday, "");
								activity.occurrenceEvents.add(vo);
							}catch(Exception e){
								
							}
						}else{
							RecordParser rp = new RecordParser(entry.content);
							rp.setParseEvent();
							String duration = rp.getDuration();
							String dtstart = rp.getDtstart();
							String _location = rp.getLocation();
							String attach = rp.getAttach();
							String fileName = "";
							// An empty array marker means no attachment. Otherwise the array
							// wrapper and backslashes are stripped, the text is split on "\",\""
							// into name and url pairs, and the name of the last pair is kept. Text
							// shorter than 9 characters throws, and the entry is skipped.
							if(attach.subSequence(0, 9).equals("[\"array\"]")){
								fileName = "";
							}else{
								attach = attach.replace("[\"array\",\"", "");
								attach = attach.replace("\"]", "");
								attach = attach.replace("\\", "");
								String str_Attachment = attach;
								String delim_Attachment = "\",\"";
								String[] tmp_Attachment = new String[2];
								Tokenizer tokenizer_Attachment = new Tokenizer(str_Attachment, delim_Attachment);
								while(tokenizer_Attachment.hasMoreTokens()) {
									tmp_Attachment[0] = tokenizer_Attachment.nextToken().replace(",\"", ""); // fileName
									tmp_Attachment[1] = tokenizer_Attachment.nextToken().replace(",\"", ""); // fileUrl
									fileName = tmp_Attachment[0];
								}
							}
							String rrule = rp.getRrule();
							
							/* Timed Event */
							if(dtstart.substring(0, 25).equals("[\"text\",\";VALUE=DATE-TIME")){
								/* timezone parsing */
								String delim = ":";
								// Splitting on ':' leaves the parameter text (with any TZID) in
								// tmpParser[0] and the timestamp in tmpParser[1].
								String[] tmpParser = new String[2];
								Tokenizer tokenizer = new Tokenizer(dtstart, delim);
								while(tokenizer.hasMoreTokens()) {
									tmpParser[0] = tokenizer.nextToken();
									tmpParser[1] = tokenizer.nextToken();
								}
								
								String _dtstart="";
								String timezone = tmpParser[0];
								try{
									// Only with a TZID parameter is the prefix cut down to the
									// zone name; otherwise the raw prefix is kept. Text shorter
									// than 26 characters sets the zone to "".
									if(timezone.substring(0, 26).equals("[\"text\",\";VALUE=DATE-TIME;")){
										timezone = timezone.replace("[\"text\",\";VALUE=DATE-TIME;TZID=", "");
										timezone = timezone.replace("\"]", "");
										timezone = timezone.replace("\\", "");
									}
								}catch(Exception e){
									timezone = "";
								}
								
								_dtstart = tmpParser[1];
								String start_year = _dtstart.substring(0, 4);
								String start_month = _dtstart.substring(4, 6);
								String start_day = _dtstart.substring(6, 8);
				
								// Index 8 is the 'T', so the hour is 9-11 and the minute 11-13.
								String start_time = _dtstart.substring(9, 11);
								String start_min = _dtstart.substring(11, 13);
								
								// The returned array holds the end's year, month, day, hour and
								// minute, in that order.
								int[] enddateset = activity.getEndTime(duration, Integer.parseInt(start_year), Integer.parseInt(start_month), Integer.parseInt(start_day), Integer.parseInt(start_time), Integer.parseInt(start_min));

								String end_year = String.valueOf(enddateset[0]);
								String end_month = String.valueOf(enddateset[1]);
								String end_day = String.valueOf(enddateset[2]);
								String end_time = String.valueOf(enddateset[3]);
								String end_min = String.valueOf(enddateset[4]);
								
								/* Recurring events keep only their duration */
								if(!rrule.equals("[\"text\",null]")){
									EventDuration _durationVO = new EventDuration(event_uid, duration, timezone);
									activity.eventDurations.add(_durationVO);
								}else{
									// Timed single events are marked allday 0 with the fixed color
									// "#e12128".
									EventVO vo = new EventVO(event_uid, subject, _location, Integer.valueOf(start_year), Integer.valueOf(start_month), Integer.valueOf(start_day), Integer.valueOf(start_time), Integer.valueOf(start_min), Integer.valueOf(end_year), Integer.valueOf(end_month), Integer.valueOf(end_day), Integer.valueOf(end_time), Integer.valueOf(end_min), 0, "#e12128", fileName, 0L);
							        activity.allEvents.add(vo);
								}
							}else{
				      			String delim = ":";
				      			String[] tmpParser = new String[2];
				      			Tokenizer tokenizer = new Tokenizer(dtstart, delim);
				      			while(tokenizer.hasMoreTokens()) {
				      				tmpParser[0] = tokenizer.nextToken();
				      				tmpParser[1] = tokenizer.nextToken();
				      			}
								
				      			String _dtstart = tmpParser[1];
								String start_year = _dtstart.substring(0, 4);
								String start_month = _dtstart.substring(4, 6);
								String start_day = _dtstart.substring(6, 8);
								
								// All-day events start at 00:00, and only the date part of the
								// result is used.
								int[] enddateset = activity.getEndTime(duration, Integer.parseInt(start_year), Integer.parseInt(start_month), Integer.parseInt(start_day), 0, 0);
								String end_year = String.valueOf(enddateset[0]);
								String end_month = String.valueOf(enddateset[1]);
								String end_day = String.valueOf(enddateset[2]);
								
					              /* All Day Events */
					            if(!rrule.equals("[\"text\",null]")){
					            	// An all-day recurring entry keeps its duration with no
					            	// timezone.
					            	EventDuration _durationVO = new EventDuration(event_uid, duration);
									activity.eventDurations.add(_durationVO);
					            }else{
									// The computed end day is the exclusive next day: if
									// getEndTime returns day 6 for a one-day event on day 5, the
									// event is stored as ending on day 5 at 23:59.
									EventVO vo = new EventVO(event_uid, subject, _location, Integer.valueOf(start_year), Integer.valueOf(start_month), Integer.valueOf(start_day), 0, 0, Integer.valueOf(end_year), Integer.valueOf(end_month), Integer.valueOf(end_day)-1, 23, 59, 1, "#e12128", fileName, 0L);
									activity.allEvents.add(vo);
								}
							}
						}
					}catch(Exception e){
						
					}
				}
				}finally{
				// Reached on every 200 response, even when parsing throws.
				content.close();
				}
			}
		} catch (Exception e) {
		} finally {
			// The client is null only if creating it threw.
			if(httpClient != null){
				httpClient.getConnectionManager().shutdown();
			}
		}
		// Sent after the finally block, so CalendarHandler runs checkOccurrenceEvent whether
		// loading succeeded or failed.
		activity.handler.sendEmptyMessage(18);
	}
}
