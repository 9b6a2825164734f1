/*
 * Extracts fields from one JSON record in which nested objects are stored as JSON text. Each
 * setParse method reparses the raw string, walks one path such as records, item, fields, and keeps
 * the innermost object; the getters read keys from those kept objects. A getter needs its setParse
 * call to have succeeded first: parse errors are swallowed and leave the object null, and the
 * getter then throws NullPointerException rather than JSONException.
 */
package com.ixririx.minidar.util;

import org.json.JSONException;
import org.json.JSONObject;

import com.ixririx.minidar.friend.FriendClient;

public class RecordParser {
	String uid;
	String rawJson;
	String firstName;
	String lastName;	
	/**
	 * Each xxxFields string is the raw text under fields, or under key for modby, and each xxxJson
	 * is that text parsed by the matching setParse method.
	 */
	JSONObject itemJson;
	String itemFields;
	JSONObject eventJson;
	String eventFields;
	JSONObject modbyJson;
	String modbyKey;
	JSONObject alarmJson;
	String alarmFields;
	JSONObject noteJson;
	String noteFields;
	
	public RecordParser(String rawJson) {
		this.rawJson = rawJson;		
	}	
	
	/**
	 * Reads uid, firstName and lastName from the object stored as text under fromUser; on an error
	 * the fields already read stay set and the rest keep their old values.
	 */
	public void setParseNoti(){
		try{
			JSONObject json= new JSONObject(rawJson);
			String fromUser= json.getString("fromUser");
			json = new JSONObject(fromUser);
			uid= json.getString("uid");
			firstName= json.getString("firstName");
			lastName= json.getString("lastName");
					
		}catch(Exception e){
			
		}
		
	}
	
	/**
	 * Only checks that the record parses and has an author key; the value is discarded and errors
	 * are swallowed.
	 */
	public void setParseAuthor(){
		try{
			JSONObject json= new JSONObject(rawJson);
			json.getString("author");
		}catch (Exception e) {
			
		}
	}
	public void setParseItem(){
		
		try{
			JSONObject json = new JSONObject(rawJson);
			String records=json.getString("records");
			json = new JSONObject(records);
			String item = json.getString("item");
			json= new JSONObject(item);
			itemFields= json.getString("fields");
			itemJson= new JSONObject(itemFields);
			
		}catch (Exception e) {
		}
	}
	
	// Returns true if the event record could not be parsed.
	public boolean setParseEvent(){
		boolean failed = true;
		try{
			JSONObject json = new JSONObject(rawJson);
			String records=json.getString("records");
			json = new JSONObject(records);
			String event= json.getString("event");
			JSONObject fieldJson= new JSONObject(event);
			eventFields = fieldJson.getString("fields");
			eventJson= new JSONObject(eventFields);			
			// failed is cleared only after eventJson is assigned, so a false return means the
			// event getters have an object to read.
			failed = false;
		}catch(Exception e){
		}
		return failed;
	}

	public void setParseModby(){
		try{
			JSONObject json = new JSONObject(rawJson);
			String records=json.getString("records");
			json = new JSONObject(records);
			String modby = json.getString("modby");
			json= new JSONObject(modby);
			// Unlike the other paths, modby keeps its data under key, whose text is itself parsed
			// as the object.
			modbyKey = json.getString("key");
			json= new JSONObject(modbyKey);			
			modbyJson= json;
		}catch(Exception e){
		}
	}
	
	public void setParseDisplayAlarm(){
		try{
			JSONObject json = new JSONObject(rawJson);
			String records=json.getString("records");
			json = new JSONObject(records);
			String displayAlarm = json.getString("displayAlarm");
			json= new JSONObject(displayAlarm);
			alarmFields=json.getString("fields");
			alarmJson=new JSONObject(alarmFields);
		}catch(Exception e){		
		}
	}
	
	public void setParseNote(){
		try{
			JSONObject json = new JSONObject(rawJson);
			String records=json.getString("records");
			json = new JSONObject(records);
			String note= json.getString("note");
			json= new JSONObject(note);
			noteFields=json.getString("fields");			
			noteJson= new JSONObject(noteFields);
		}catch(Exception e){
		}
	}

	/**
	 * This and every getter below throw JSONException when the key is missing from its object.
	 */
	public String getLink()throws JSONException{
		String link= itemJson.getString("link");		
		return link;
	}
	
	public String getTimestamp() throws JSONException{
		String timestamp= modbyJson.getString("timestamp");
		return timestamp;
	}
	public String getTrigger() throws JSONException {
		String trigger = alarmJson.getString("trigger");
		return trigger;
	}
	public String getBody() throws JSONException {
		String body = noteJson.getString("body");
		return body;
	}
	public String getRecommend() throws JSONException{
		String recommend= itemJson.getString("recommend");		
		return recommend;
	}
	
	public String getRrule() throws JSONException{
		String rrule = eventJson.getString("rrule");
		return rrule;
	}
	
	public String getExrule() throws JSONException{
		String exrule = eventJson.getString("exrule");
		return exrule;
	}
	public String getDtstart() throws JSONException{
		String dtstart= eventJson.getString("dtstart");
		return dtstart;
	}
	/**
	 * Text such as ["decimal","2.5"] is reduced to 2.5 by stripping the prefix and the closing
	 * bracket. Using get with String.valueOf also accepts values that are not strings.
	 */
	public String getWings() throws JSONException{
		String wings= String.valueOf(itemJson.get("wings"));
		wings=wings.replace("[\"decimal\",\"", "");
		wings=wings.replace("\"]", "");		
		return wings;
	}
	
	public String getUserId()throws JSONException{
		String userid = modbyJson.getString("userid");
		return userid;
	}
	
	public String getDuration()throws JSONException{
		String duration = eventJson.getString("duration");
		return duration;
	}

	public String getLocation() throws JSONException {
		String location=eventJson.getString("location");
		return location;
	}

	public String getAttach() throws JSONException {
		String attach= eventJson.getString("attach");
		return attach;
	}

	/**
	 * Names arrive as text like ["text","Ann"] and are stripped to Ann before LocaleViewHelper
	 * orders first and last name.
	 */
	public String getName() throws JSONException {
		String name="";
		String first = modbyJson.getString("firstname");
		first = first.replace("[\"text\",\"", "");
		first = first.replace("\"]", "");		
		
		String last = modbyJson.getString("lastname");
		last = last.replace("[\"text\",\"", "");
		last = last.replace("\"]", "");	
		
		new FriendClient();
		name = LocaleViewHelper.getName(first, last);
		
		return name;
	}

	public String getOpenClass() throws JSONException {
		String openClass = eventJson.getString("class");
		return openClass;
	}

	public String getExdate() throws JSONException {
		String exdate = eventJson.getString("exdate");
		return exdate;
	}

	public String getCategories() throws JSONException {
		String categories = eventJson.getString("categories");
		return categories;
	}
	/**
	 * Returns 1 when itemJson has an isWing key and 0 otherwise, and the value is ignored. A null
	 * itemJson also gives 0 because all exceptions are caught.
	 */
	public int isWing(){
		int result=0;
		try{
			itemJson.get("isWing");
			result=1;
		}catch (Exception e) {
			result=0;
		}
		return result;
	}
}
