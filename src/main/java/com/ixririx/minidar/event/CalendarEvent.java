package com.ixririx.minidar.event;

import com.fasterxml.jackson.databind.JsonNode;
import com.google.ical.values.RRule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.joda.time.DateTime;
import org.joda.time.Period;

/**
 * 일정정보를 담고 있는 캘린더 이벤트 클래스
 *
 */
public class CalendarEvent implements Cloneable{

	/**
	 * @uml.property  name="location"
	 */
	private String location;
	
	/**
	 * @uml.property  name="attach"
	 */
	private ArrayList<String> attach;
	/**
	 * @uml.property  name="categories"
	 */
	private String categories;
	/**
	 * @uml.property  name="clazz"
	 */
	private String clazz;
	
	/**
	 * @uml.property  name="allDay"
	 */
	private boolean	allDay;
	
	/**
	 * @uml.property  name="realDtEnd"
	 */
	private DateTime realDtEnd;
	/**
	 * @uml.property  name="rRule"
	 */
	private RRule rRule;
	/**
	 * @uml.property  name="exDates"
	 */
	private ArrayList<DateTime> exDates; 
	
	/**
	 * The constructor sets dtStart through parserDtStartText. The setters can replace it, and
	 * setDtStartText parses it again.
	 */
	private DateTime dtStart;
	private long durationMillis;
	
	private org.joda.time.DateTimeZone timeZone;
	
	private boolean hasTime;
	
	private String dtStartText;
	
	private String duration;
	
	private boolean anyTime;
	
	public CalendarEvent(){}
	
	/**
	 * Builds the event from a node whose "fields" entries are arrays read at index 1. Without
	 * "fields", every member keeps its default. The start is parsed before duration is read, so
	 * inside parserDtStartText duration is still null and realDtEnd is set further down instead.
	 */
	public CalendarEvent(JsonNode componentsNode)
	{
		if (componentsNode.has("fields"))
		{
			JsonNode fieldsNode = componentsNode.path("fields");
			// Must run before the duration block, because it sets dtStart and both branches below
			// take it as the base for realDtEnd.
			dtStartText = parserDtStartText(fieldsNode.path("dtstart").get(1).asText());
			if(fieldsNode.has("duration")){
				duration = fieldsNode.path("duration").get(1).asText();
			}
			
			if(fieldsNode.has("location") && !fieldsNode.path("location").get(1).isNull()){
				location = fieldsNode.path("location").get(1).asText();
			}
			
			if (duration != null)
			{
				Period dur = org.joda.time.Period.parse(duration);
				durationMillis = dur.toStandardDuration().getMillis();
				realDtEnd = dtStart.plus(dur);
			}
			else
			{
				// With no duration the event has zero length and its end equals its start.
				durationMillis = 0;
				realDtEnd = dtStart;
			}
			
			//첨부파일 처리
			JsonNode attachNode = fieldsNode.path("attach");
			// Every attach entry except the first is kept. An absent or empty node still yields an
			// empty list, never null.
			attach = new ArrayList<String>();
			for (JsonNode a:attachNode){
				attach.add(a.asText());
			}
			
			//첨부파일의 첫번째 데이터는 제외
			if (attach.size() > 0)
				attach.remove(0);
		}
	}
	
	@Override
	public CalendarEvent clone() throws CloneNotSupportedException{
		
		// This is a shallow copy, so attach, exDates and the other references are shared with the
		// original. Changing a list through one copy changes it for both.
		return (CalendarEvent)super.clone();
		
	}
	/**
	 * @return  the attach
	 * @uml.property  name="attach"
	 */
	public ArrayList<String> getAttach() 
	{
		return attach;
	}
	/**
	 * @return  the categories
	 * @uml.property  name="categories"
	 */
	public String getCategories() 
	{
		return categories;
	}
	/**
	 * @return  the clazz
	 * @uml.property  name="clazz"
	 */
	public String getClazz() 
	{
		return clazz;
	}
	
	/**
	 * Splits text of the form NAME;KEY=VAL;...:VALUE. Keys are lowercased, and parts without '='
	 * are dropped. The text after the first colon is stored under "datevalue". For example,
	 * "X;TZID=Z;Y:V" gives {tzid=Z, datevalue=V}. Input without a colon throws, and any text after
	 * a second colon is lost.
	 */
	public Map<String, String> getDateParts(String dateStr){
		String[] dateStrArr = dateStr.split(":");
		String[] dateParts = dateStrArr[0].split(";");
		
		Map<String, String> retMap = new HashMap<String, String>();
		for (int i=0; i < dateParts.length; i++)	{
			String[] part = dateParts[i].split("\\=");
			if (part.length != 1) retMap.put(part[0].toLowerCase(), part[1]);
		}
		retMap.put("datevalue", dateStrArr[1]);
		return retMap;
	}
	/**
	 * @return  the dtEnd
	 * @uml.property  name="realDtEnd"
	 */
	public DateTime getDtEnd() 
	{
		// If no end is stored, the start is returned. For all-day or any-time events the stored
		// end is moved back one day, so an end one day after dtStart reports dtStart itself.
		if(realDtEnd == null)
			return dtStart;
		return (!anyTime && !allDay) ? realDtEnd : realDtEnd.minusDays(1);
	}
	/**
	 * @return  the dtStart
	 * @uml.property  name="dtStart"
	 */
	public DateTime getDtStart() 
	{
		
		return dtStart;
	}
	
	public String getDtStartText(){
		return dtStartText;
	}
	
	public String getDuration()
	{
		return duration;
	}
	public long getDurationMillis() {
		return durationMillis;
	}
	public ArrayList<DateTime> getExDates() {
		return exDates;
	}
	/**
	 * @return  the location
	 * @uml.property  name="location"
	 */
	public String getLocation() 
	{
		return location;
	}
	
	public DateTime getRealDtEnd() {
		return realDtEnd;
	}
	public org.joda.time.DateTimeZone getTimeZone() {
		return timeZone;
	}
	/**
	 * @return  the rrule
	 * @uml.property  name="rRule"
	 */
	public RRule getrRule() {
		return rRule;
	}
	/**
	 * @return  the allday
	 * @uml.property  name="allDay"
	 */
	public boolean isAllDay() 
	{
		return allDay;
	}
	
	public boolean isAnyTime() {
		return anyTime;
	}
	public boolean isHasTime() {
		return hasTime;
	}
	
	/**
	 * Sets anyTime, allDay, timeZone, hasTime and dtStart, and returns only the value after the
	 * colon. timeZone keeps its previous value when no TZID parameter is given.
	 */
	public String parserDtStartText(String dtstart)
	{
		String[] dtStrArr = dtstart.split(":");
		anyTime = false;
		String value = "";
		Map<String, String> dateParts = new HashMap<String, String>();
		
		String[] dateTypeStr = dtStrArr[0].split(";");
		String dateStr = dtStrArr[1];
		
		for(int i=0; i < dateTypeStr.length; i++){
			String[] info = dateTypeStr[i].split("\\=");
			if (info.length != 1) dateParts.put(info[0].toLowerCase(), info[1]);
			// A bare X-OSAF-ANYTIME parameter also counts; it needs no '='.
			if (info[0].equalsIgnoreCase("x-osaf-anytime")) anyTime = true;
			if (info[0].equalsIgnoreCase("value"))	value = info[1].toLowerCase();
		}
		
		// anyTime takes precedence, so a date-only value carrying the any-time flag is not
		// all-day.
		allDay = value.equals("date") && (anyTime == false);
		
		// 공통 시작처리
		org.joda.time.format.DateTimeFormatter formatter = null;
		//시간 정보, 키값
		if ( dateParts.get("tzid") != null ) {
			timeZone = org.joda.time.DateTimeZone.forID(dateParts.get("tzid"));
		}
		
		//시간 정보, 문자열
		if(dateStr.indexOf("T") == -1){
			hasTime = false;
		}else{
			hasTime = true;
		}
		
			
		// hasTime depends only on whether the value contains a 'T', and it selects the pattern.
		if ( hasTime ) {
			formatter = org.joda.time.format.DateTimeFormat.forPattern(dateStr.endsWith("Z") ? "yyyyMMdd'T'HHmmss'Z'" : "yyyyMMdd'T'HHmmss");
		} else {
			formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd");
		}
			
		if (timeZone != null) {
			formatter = formatter.withZone(timeZone);
		}
		if (dateStr.endsWith("Z")) {
			formatter = formatter.withZoneUTC();
		}
	  
		dtStart = formatter.parseDateTime(dateStr);
		
		// realDtEnd is updated only if duration was already set. The constructor calls this method
		// before reading duration.
		if(duration != null){
			Period p = org.joda.time.Period.parse(duration);
			realDtEnd = dtStart.plus(p);
		}
		
		return dateStr;
	}
	
	/**
	 * @param allDay  the allday to set
	 * @uml.property  name="allDay"
	 */
	public void setAllDay(boolean allDay) 
	{
		this.allDay = allDay;
	}
	public void setAnyTime(boolean anyTime) {
		this.anyTime = anyTime;
	}
	
	/**
	 * @param attach  the attach to set
	 * @uml.property  name="attach"
	 */
	public void setAttach(ArrayList<String> attach) 
	{
		this.attach = attach;
	}
	/**
	 * @param categories  the categories to set
	 * @uml.property  name="categories"
	 */
	public void setCategories(String categories) 
	{
		this.categories = categories;
	}
	/**
	 * @param clazz  the clazz to set
	 * @uml.property  name="clazz"
	 */
	public void setClazz(String clazz) 
	{
		this.clazz = clazz;
	}
	/**
	 * @param dtEnd  the dtEnd to set
	 * @uml.property  name="realDtEnd"
	 */
	public void setDtEnd(DateTime dtEnd)
	{
		this.realDtEnd = dtEnd;
	}
	/**
	 * @param dtStart  the dtStart to set
	 * @uml.property  name="dtStart"
	 */
	public void setDtStart(DateTime dtStart) 
	{
		this.dtStart = dtStart;
	}
	
	/**
	 * Unlike parserDtStartText, this takes the bare value with no parameters; a 'Z' anywhere in it
	 * selects a pattern ending in 'Z'.
	 */
	public void setDtStartText(String dtStartText){
		org.joda.time.format.DateTimeFormatter formatter;
		hasTime = (dtStartText.indexOf("T") != -1);
		boolean utcTime = (dtStartText.indexOf("Z") != -1);
		if ( hasTime ) {
			if ( utcTime ) {
				formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss'Z'").withZoneUTC();
			} else {
				formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss");
			}
		} else {
			if ( utcTime ) {
				formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd'Z'");
			} else {
				formatter = org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd");
			}
		}
		
		try{
			dtStart = formatter.parseDateTime(dtStartText);
		}catch(org.joda.time.IllegalInstantException e){
			dtStart = formatter.withZoneUTC().parseDateTime(dtStartText);
		}
		// The end is always recomputed from the new start plus duration (or equals the start when
		// there is no duration), so setDuration must be called before this.
		realDtEnd = (duration != null) ? dtStart.plus(Period.parse(duration)) : dtStart;
		
	}
	
	public void setDuration(String value)
	{
		// Stores the text only; durationMillis and realDtEnd are not recomputed.
		duration = value;
	}
	
	public void setDurationMillis(long durationMillis) {
		this.durationMillis = durationMillis;
	}
	
	public void setExDates(ArrayList<DateTime> exDates) {
		this.exDates = exDates;
	}
	
	public void setHasTime(boolean hasTime){
		this.hasTime = hasTime;
	}
	
	/**
	 * @param location  the location to set
	 * @uml.property  name="location"
	 */
	public void setLocation(String location) 
	{
		this.location = location;
	}
	
	public void setTimeZone(org.joda.time.DateTimeZone timeZone) {
		this.timeZone = timeZone;
	}
	/**
	 * @param rrule  the rrule to set
	 * @uml.property  name="rRule"
	 */
	public void setrRule(RRule rrule) 
	{
		this.rRule = rrule;
	}
	
}
