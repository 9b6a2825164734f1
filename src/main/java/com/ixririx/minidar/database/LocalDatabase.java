/*
 * Stores an Android calendar app's local data in SQLite: collections, event items, repeat items,
 * alarms, friends in the user table, recommendations, categories and noti rows. A caller builds
 * the object with a Context, which only creates the inner open helper. open() must then run before
 * any other method, because every query and write uses the database field that open() sets. Read
 * methods hand back raw Cursors, which the caller iterates and closes. Most write methods build
 * ContentValues and print, rather than rethrow, any exception. The inner helper creates the
 * version-4 schema on first open and migrates older files up to it.
 */
package com.ixririx.minidar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixririx.minidar.vo.AlarmVO;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventDuration;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.IdTitleVO;
import com.ixririx.minidar.vo.MessageVO;
import com.ixririx.minidar.vo.RecommendVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

public class LocalDatabase {

	/**
	 * Read by the inner helper's constructor, which is why the constructor assigns it before
	 * building the helper.
	 */
	private Context context;
	/**
	 * Null until open() runs, so any query or write called before open() throws
	 * NullPointerException. open() replaces it again after close().
	 */
	private SQLiteDatabase database;
	private DatabaseOpenHelper openHelper;
	private Cursor cursor;
	
	/**
	 * Building the helper neither creates nor opens the database file. SQLiteOpenHelper defers
	 * that to getWritableDatabase, which open() calls.
	 */
	public LocalDatabase(Context context) {
		this.context = context;
		// Must come after the context assignment, because DatabaseOpenHelper passes the outer
		// context to its super constructor.
		openHelper = new DatabaseOpenHelper();
	}
	
	/**
	 * Returns uid, username and name for the given uid. An empty cursor means no friend row holds
	 * that uid. Nothing makes user_uid unique, so repeated inserts of one friend give several
	 * rows.
	 */
	public Cursor checkMyFriend(String user_uid){
		
		String sql = "SELECT user_uid,user_username,user_name " +
				"FROM user " +
				"WHERE user_uid = ?";
		
		// String.valueOf on a null String returns the text "null", so a null argument is bound as
		// that literal rather than failing. The same holds for every String.valueOf bind in this
		// class.
		return database.rawQuery(sql,new String[]{String.valueOf(user_uid)});
	}
	
	/**
	 * Looks a friend up by username and returns only the uid. An empty cursor means the username
	 * is not stored.
	 */
	public Cursor checkMyFriend_username(String user_username){
		
		String sql = "SELECT user_uid " +
				"FROM user " +
				"WHERE user_username = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(user_username)});
	}
	
	/**
	 * Closing the helper closes the database it handed out. After that database.isOpen() is false,
	 * so a later open() reopens through the same helper.
	 */
	public void close(){
		if(openHelper != null){
			openHelper.close();
		}
		if(cursor != null){
			cursor.close();
		}
	}
	
	/**
	 * Takes the database as a parameter because onCreate and onUpgrade run inside
	 * getWritableDatabase, before the database field has been set. The statement has no IF NOT
	 * EXISTS, so it fails if repeat_item already exists.
	 */
	public void createRepeatItemTable(SQLiteDatabase db){
		db.execSQL("CREATE TABLE repeat_item (repeat_item_uid TEXT PRIMARY KEY, repeat_item_dtstart TEXT, repeat_item_duration TEXT, repeat_item_timestamp TEXT);");
	}
	
	/**
	 * Deletes every alarm row for the item, so several alarm_id rows that share one item_uid all
	 * go at once.
	 */
	public void deleteAlarm(String item_uid){
		try{
			String sql = "DELETE FROM alarm WHERE item_uid = ?";
			Object[] obj = new Object[]{String.valueOf(item_uid)};
			
			database.execSQL(sql, obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Removes only rows whose collection_uid matches exactly. Item rows that point at that
	 * collection are left in the item table.
	 */
	public void deleteCollection(String collection_uid){
		try{
			String sql = "DELETE FROM collection WHERE collection_uid=?";
			
			Object[] obj = new Object[]{String.valueOf(collection_uid)};
			database.execSQL(sql, obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Empties the table. Because collection_id is AUTOINCREMENT, later rows get ids above any used
	 * before, which keeps the ordering in getCollectionInfoOne by insertion order.
	 */
	public void deleteCollections(){
		try{
			String sql = "DELETE FROM collection";
			// An empty bind array suits this execSQL overload, since the statement has no
			// placeholders.
			Object[] obj = new Object[]{};
			database.execSQL(sql,obj);
		} catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Exact match on item_uid, unlike deleteOccEvent, which matches by prefix.
	 */
	public void deleteEvent(String item_uid){
		try{
			String sql = "DELETE FROM item WHERE item_uid = ?";
			
			Object[] obj = new Object[]{String.valueOf(item_uid)};
			database.execSQL(sql, obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void deleteEvents(){
		try{
			String sql = "DELETE FROM item";
			
			Object[] obj = new Object[]{};
			database.execSQL(sql, obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	public void deleteFriend(String user_uid){
		try{
			String sql = "DELETE FROM user WHERE user_uid = ?";
			Object[] obj = new Object[]{String.valueOf(user_uid)};
			database.execSQL(sql,obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * No try block here, so an SQLException reaches the caller, unlike the other delete methods.
	 */
	public void deleteFriends(){
		String sql = "DELETE FROM user";
		Object[] obj = new Object[]{};
		database.execSQL(sql,obj);
	}
	
	/**
	 * For uid "abc" the pattern is "abc%", which matches "abc", "abc_2" and also "abcd". SQLite's
	 * LIKE ignores ASCII case, and any % or _ inside the uid acts as a wildcard.
	 */
	public void deleteOccEvent(String item_uid){
		try{
			// removes every occurrence whose uid starts with the given uid
			String sql = "DELETE FROM item WHERE item_uid LIKE ?";
			
			Object[] obj = new Object[]{item_uid + "%"};
			database.execSQL(sql, obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Clears all recommend rows. Category rows are kept.
	 */
	public void deleteRecommends(){
		try{
			String sql = "DELETE FROM recommend";
			Object[] obj = new Object[]{};
			
			database.execSQL(sql,obj);
		}catch(SQLException e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns every column of the alarm rows for the item. That may be none, one or several rows.
	 */
	public Cursor getAlarmData(String item_uid){
		
		String sql = "SELECT * FROM alarm WHERE item_uid=?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(item_uid)});
	}
	
	/**
	 * alarm_id is the AUTOINCREMENT key, the same value insert(AlarmVO) returns when it adds the
	 * row.
	 */
	public Cursor getAlarmId(String item_uid){
		
		String sql = "SELECT alarm_id FROM alarm WHERE item_uid=?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(item_uid)});
	}
	
	/**
	 * Returns the stored colour text for the collection. An empty cursor means the uid is unknown.
	 */
	public Cursor getCollectionColor(String collection_uid){
		
		String sql = "SELECT collection_color " +
        "FROM collection " +
        "WHERE collection_uid = ?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(collection_uid)});
	}
	
	
	public Cursor getCollectionInfo(String collection_uid){
		
		String sql = "SELECT collection_title,collection_color,collection_visible " +
        "FROM collection " +
        "WHERE collection_uid = ?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(collection_uid)});
	}
	
	/**
	 * Titles are not unique, so this can return several rows. The caller decides which one to use.
	 */
	public Cursor getCollectionInfoFromTitle(String collection_title){
		String sql = "SELECT collection_uid,collection_title,collection_color,collection_select " +
				"FROM collection " +
				"WHERE collection_title = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(collection_title)});
	}
	
	/**
	 * Returns the editable collection with the smallest collection_id, meaning the earliest
	 * inserted row still present, or an empty cursor. The text literal '1' is compared as the
	 * number 1, because collection_edit has INTEGER affinity.
	 */
	public Cursor getCollectionInfoOne(){
		String sql = "SELECT collection_uid, collection_title,collection_color,collection_visible " +
				"FROM collection WHERE collection_edit = '1' " +
				"ORDER BY collection_id ASC LIMIT 1";
		
		// Passing null selectionArgs is allowed because the statement has no placeholders.
		return database.rawQuery(sql,null);
	}
	
	
	public Cursor getCollectionTitle(String collection_uid){
		
		String sql = "SELECT collection_title " +
        "FROM collection " +
        "WHERE collection_uid = ?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(collection_uid)});
	}
	
	/**
	 * Same title-to-uid lookup as getCollectionInfoFromTitle, so duplicate titles yield several
	 * uids.
	 */
	public Cursor getCollectionUid(String collection_title){
		
		String sql= "SELECT collection_uid " +
					"FROM collection " +
					"WHERE collection_title = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(collection_title)});
	}
	
	/**
	 * Reads the item table, not the collection table. It returns the collection an event was filed
	 * under by insert(EventVO, String) or updateEvent.
	 */
	public Cursor getCollectionUidFromItemUid(String item_uid){
		String sql = "SELECT collection_uid " +
				"FROM item " +
				"WHERE item_uid = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(item_uid)});
	}
	
	/**
	 * Reads the visibility flag that updateCollectionVisible and updateSelectedCollections write.
	 */
	public Cursor getCollectionVisible(String collection_uid){
		
		String sql = "SELECT collection_visible " +
					 "FROM collection " +
					 "WHERE collection_uid = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(collection_uid)});
	}
	
	public Cursor getCollections(){
		String sql = "SELECT * FROM collection";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Same text-to-integer comparison as getCollectionInfoOne, but returns every editable
	 * collection.
	 */
	public Cursor getCollections_edit(){
		String sql = "SELECT * FROM collection WHERE collection_edit='1'";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * The int is placed inside quotes, so 7 becomes collection_uid = '7' and matches the TEXT uid
	 * that insert(EventVO, String) stored.
	 */
	public Cursor getEventCollection(int collection_uid){
		
		String sql = "SELECT * FROM item WHERE collection_uid = '" + collection_uid + "'";
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Returns items that overlap the half-open range from start to end. With start 1000 and end
	 * 2000, an item from 500 to 1000 is included because its end is at least start. An item from
	 * 2000 to 2500 is excluded because its start is not below end.
	 */
	public Cursor getEventCollection(String collection_uid, long start, long end){
		String sql = "SELECT * FROM item WHERE collection_uid = ?" 
				+ " AND item_s_timemillis < " 
				+ end + " AND item_e_timemillis >= " 
				+ start;
		
		return database.rawQuery(sql,new String[]{String.valueOf(collection_uid)});
	}
	
	/**
	 * Matches on start date only, so an event that begins on an earlier day is not returned for
	 * later days it spans. For that, the millis range query does the work.
	 */
	public Cursor getEventDay(int year, int month, int date){
		String sql = "SELECT * " +
				"FROM item " +
				"WHERE item_s_year = " + year + " " +
				"AND item_s_month = " + month + " " + 
				"AND item_s_day = " + date;
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Works as an existence check: an empty cursor means no item row has this uid.
	 */
	public Cursor getEventId(String item_uid){
		
		String sql = "SELECT item_uid FROM item WHERE item_uid = ?";
		
		return database.rawQuery(sql, new String[]{String.valueOf(item_uid)});
	}
	
	
	/**
	 * Selects by start year and month only, so an event that begins the month before and runs into
	 * this one is left out.
	 */
	public Cursor getEventThisMonth(int year, int month){
		String sql = "SELECT * " +
					 "FROM item " +
					 "WHERE item_s_year = " + year + " " +
					 "AND item_s_month = " + month;
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Uses query() with a column list that leaves out email, gender and birth.
	 */
	public Cursor getFriends(){
		
		String[] columns = new String[]{"user_uid","user_username","user_name","user_phone",
							"user_photo_url","user_thumb_url","user_profile","user_plans_title",
							"user_plans_uid","user_plans_start_date","user_plans_end_date"};
		
		String table = "user";
		String selection = null;
		String[] selectionArgs = null;
		String groupBy = null;
		String having = null; 
		// SQLite sorts with its default BINARY collation, so names order by byte value and upper
		// case sorts before lower case.
		String orderBy = "user_name";
		
		return database.query(table,columns,selection,selectionArgs,groupBy,having,orderBy);
	}
	
	/**
	 * Share value '0' and share value '1' (getShareCollections) split the table. A row with NULL
	 * or any other share value appears in neither.
	 */
	public Cursor getMyCollections(){
		String sql = "SELECT * FROM collection WHERE collection_share='0'";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * noti_id is the id the caller supplied in MessageVO, not an AUTOINCREMENT value. So "latest
	 * ten" here means the ten highest ids stored.
	 */
	public Cursor getNotiFirst(){
		String sql = "SELECT noti_id, noti_user_name,noti_function_key,noti_gubun,noti_thumb_url " +
				"FROM noti " +
				"ORDER BY noti_id " +
				"DESC LIMIT 10";
		
		
		return database.rawQuery(sql,null);
	}
	
	public Cursor getRecommend(){
		return database.rawQuery("SELECT * FROM recommend", null);
	}
	
	public Cursor getRepeatItem(){
		
		String sql = "SELECT * FROM repeat_item";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Reads the start that insert(EventDuration) or updateRepeatItem stored for this uid.
	 */
	public Cursor getRepeatItemDtstart(String repeat_item_uid){
		
		String sql = "SELECT repeat_item_dtstart FROM repeat_item WHERE repeat_item_uid = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(repeat_item_uid)});
	}
	
	
	/**
	 * The timestamp column stays NULL until updateRepeatItem writes it, because
	 * insert(EventDuration) leaves it unset.
	 */
	public Cursor getRepeatItemTimestamp(String repeat_item_uid){
		String sql = "SELECT repeat_item_timestamp FROM repeat_item WHERE repeat_item_uid = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(repeat_item_uid)});
	}
	
	
	/**
	 * Returns only uid and colour, enough to draw the collections the user has selected.
	 */
	public Cursor getSelectedCollections(){
		String sql = "SELECT collection_uid, collection_color FROM collection WHERE collection_select = '1'";
		return database.rawQuery(sql,null);
	}
	

	public Cursor getShareCollections(){
		String sql = "SELECT * FROM collection WHERE collection_share='1'";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Returns the new alarm_id. SQLiteDatabase.insert returns -1 instead of throwing when the row
	 * cannot be written.
	 */
	public long insert(AlarmVO alarm){
		long alarmId = 0;
		
		ContentValues values = null;
		
		try{
			values = new ContentValues();
			values.put("item_uid", alarm.getItem_uid());
			values.put("item_title", alarm.getItem_title());
			values.put("item_s_year", alarm.getItem_s_year());
			values.put("item_s_month", alarm.getItem_s_month());
			values.put("item_s_day", alarm.getItem_s_day());
			values.put("item_s_hour", alarm.getItem_s_hour());
			values.put("item_s_minute", alarm.getItem_s_minute());
			
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		alarmId = database.insert("alarm", null, values);
		
		return alarmId;
	}
	
	/**
	 * noti_id is written explicitly and is the INTEGER PRIMARY KEY. Inserting an id already
	 * present breaks the key, so the call returns -1 and the existing row stays.
	 */
	public long insert(MessageVO msgvo){
		long msgId = 0;
		
		ContentValues values = null;
		
		try{
			values = new ContentValues();
			values.put("noti_id",msgvo.getId());
			values.put("noti_user_uid",msgvo.getFromUserUid());
			values.put("noti_user_name",msgvo.getFromUserName());
			values.put("noti_gubun", msgvo.getGubun());
			values.put("noti_function_key", msgvo.getFunctionKey());
			values.put("noti_function_key2", msgvo.getFunctionKey2());
			values.put("noti_entity_tag", msgvo.getEntityTag());
			values.put("noti_modified",msgvo.getModified());
			values.put("noti_thumb_url",msgvo.getThumbUrl());
			values.put("noti_check",msgvo.getCheck());
			
		}catch(Exception e){
			e.printStackTrace();
		}
		
		msgId = database.insert("noti", null, values);
		
		return msgId;
	}
	
	/**
	 * Writes only uid and start. Duration and timestamp stay NULL until updateRepeatItem runs.
	 * repeat_item_uid is the primary key, so a second insert of the same uid returns -1.
	 */
	public long insert(EventDuration eventDuration){
		long eventDurationId = 0;
		
		ContentValues values = null;
		
		try{
			values = new ContentValues();
			values.put("repeat_item_uid", eventDuration.getUid());
			values.put("repeat_item_dtstart", eventDuration.getDtstart());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		eventDurationId = database.insert("repeat_item", null, values);
		
		return eventDurationId;
	}
	
	/**
	 * collection_uid carries no unique constraint, so inserting the same collection twice stores
	 * two rows. The row id from insert is dropped.
	 */
	public void insert(CollectionVO collVo){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_uid", collVo.getUid());
			values.put("collection_title", collVo.getTitle());
			values.put("collection_color", collVo.getColor());
			values.put("collection_key",collVo.getKey());
			values.put("collection_select",collVo.getSelect());
			values.put("collection_share",collVo.getShare());
			values.put("collection_edit",collVo.getEdit());
			values.put("collection_visible",collVo.getVisible());
			
			database.insert("collection", null, values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The collection comes from the uid parameter, not from the VO. Both millis columns written
	 * here are what getEventCollection's range test reads.
	 */
	public void insert(EventVO vo, String uid){
		
		try{
			ContentValues values = new ContentValues();
			values.put("item_uid",vo.getUid());
			values.put("item_title",vo.getTitle());
			values.put("collection_uid", uid);
			values.put("item_s_year",vo.getS_year());
			values.put("item_s_month",vo.getS_month());
			values.put("item_s_day",vo.getS_day());
			values.put("item_s_hour",vo.getS_hour());
			values.put("item_s_minute",vo.getS_minute());
			values.put("item_e_year",vo.getE_year());
			values.put("item_e_month",vo.getE_month());
			values.put("item_e_day",vo.getE_day());
			values.put("item_e_hour",vo.getE_hour());
			values.put("item_e_minute",vo.getE_minute());
			values.put("item_allday",vo.getAllday());
			values.put("item_timezone",vo.getTimezone());
			values.put("item_alarm",vo.getAlarm());
			values.put("item_timestamp",vo.getTimestamp());
			values.put("item_s_timemillis",vo.getS_millis());
			values.put("item_e_timemillis",vo.getE_millis());
			
			database.insert("item",null,values);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * The VO's getUserid value goes into recommend_username, and its getAttach_t value into
	 * recommend_img.
	 */
	public void insert(RecommendVO vo){
		try{
			ContentValues values = new ContentValues();
			values.put("recommend_uid", vo.getUid());
			values.put("recommend_title", vo.getTitle());
			values.put("recommend_s_year", vo.getS_year());
			values.put("recommend_s_month", vo.getS_month());
			values.put("recommend_s_day", vo.getS_day());
			values.put("recommend_s_hour", vo.getS_hour());
			values.put("recommend_s_minute", vo.getS_minute());
			values.put("recommend_location", vo.getLocation());
			values.put("recommend_username", vo.getUserid());
			values.put("recommend_img", vo.getAttach_t());
			
			database.insert("recommend",null,values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * category_id is supplied rather than left to AUTOINCREMENT, so reusing an id breaks the
	 * primary key and the row is not stored.
	 */
	public void insert(IdTitleVO idTitle){
		try{
			ContentValues values = new ContentValues();
			values.put("category_id", idTitle.getId());
			values.put("category_title", idTitle.getTitle());
			
			database.insert("category",null,values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void insert(UserVO user){
		try{
			ContentValues values = new ContentValues();
			values.put("user_uid", user.getUid());
			values.put("user_username", user.getUsername());
			values.put("user_name", user.getName());
			values.put("user_email", user.getName());
			values.put("user_gender", user.getGender());
			values.put("user_phone", user.getPhone());
			values.put("user_birth", user.getPhone());
			values.put("user_photo_url", user.getPhotoUrl());
			values.put("user_thumb_url", user.getThumbUrl());
			values.put("user_profile", user.getProfile());
			values.put("user_plans_title",user.getPlansTitle());
			values.put("user_plans_uid",user.getPlansUid());
			values.put("user_plans_start_date",user.getPlansStartDate());
			values.put("user_plans_end_date",user.getPlansEndDate());
			
			database.insert("user",null,values);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Each element is inserted on its own, outside any transaction. An exception part way through
	 * stops the loop, and the rows already written stay. An empty list writes nothing.
	 */
	public void insert(ArrayList<UserVO> user){
		try{
			for(int index = 0; index < user.size(); index++){
				ContentValues values = new ContentValues();
				values.put("user_uid", user.get(index).getUid());
				values.put("user_username", user.get(index).getUsername());
				values.put("user_name", user.get(index).getName());
				values.put("user_email", user.get(index).getName());
				values.put("user_gender", user.get(index).getGender());
				values.put("user_phone", user.get(index).getPhone());
				values.put("user_birth", user.get(index).getPhone());
				values.put("user_photo_url", user.get(index).getPhotoUrl());
				values.put("user_thumb_url", user.get(index).getThumbUrl());
				values.put("user_profile", user.get(index).getProfile());
				values.put("user_plans_title",user.get(index).getPlansTitle());
				values.put("user_plans_uid",user.get(index).getPlansUid());
				values.put("user_plans_start_date",user.get(index).getPlansStartDate());
				values.put("user_plans_end_date",user.get(index).getPlansEndDate());
				
				database.insert("user",null,values);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns the collection_select flag for one uid. An empty cursor means the uid is unknown.
	 */
	public Cursor isSelectedCollection(String uid){
		String sql = "SELECT collection_select FROM collection WHERE collection_uid = ?";
		return database.rawQuery(sql,new String[]{String.valueOf(uid)});
	}
	
	/**
	 * The first call on a device triggers the helper's onCreate or onUpgrade inside
	 * getWritableDatabase. The handle is returned so callers can also run their own statements on
	 * it.
	 */
	public SQLiteDatabase open(){
		
		// Reuses a handle that is still open and reopens one that close() shut. Without the isOpen
		// check, every method would fail after close().
		if(database == null || database.isOpen() == false){
			database = openHelper.getWritableDatabase();
		}
		
		return database;
	}
	
	/**
	 * Returns every friend with only the columns needed for a search list. It is unsorted, unlike
	 * getFriends.
	 */
	public Cursor searchFriends(){
		
		String sql = "SELECT user_uid,user_username,user_thumb_url,user_plans_uid " +
					 "FROM user";
		
		return database.rawQuery(sql,null);
	}
	
	/**
	 * Exact, case-sensitive match on the display name. Several friends can share one name.
	 */
	public Cursor searchFriends_name(String name){
		
		String sql = "SELECT user_uid,user_username,user_name " +
				"FROM user " +
				"WHERE user_name = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(name)});
	}

	/**
	 * Like checkMyFriend_username, but also returns the profile BLOB.
	 */
	public Cursor searchFriends_username(String user_username){
		
		String sql = "SELECT user_uid,user_username,user_name,user_profile " +
				"FROM user " +
				"WHERE user_username = ?";
		
		return database.rawQuery(sql,new String[]{String.valueOf(user_username)});
	}
	
	/**
	 * The title comes from the parameter and the colour from the VO. The row is matched by the
	 * VO's uid, and select, share, edit and visible are left unchanged.
	 */
	public void updateCollection(String title,CollectionVO collVo){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_title", title);
			values.put("collection_color", collVo.getColor());
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(collVo.getUid())});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * update reports how many rows changed, but that count is ignored here, so an unknown uid
	 * changes nothing and gives no signal.
	 */
	public void updateCollectionColor(String uid, String color){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_color", color);
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Writes the same flag that getSelectedCollections filters on for '1'.
	 */
	public void updateCollectionSelected(String uid, int select){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_select",select);
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateCollectionTitle(String uid, String title){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_title", title);
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Writes the flag that getCollectionInfo and getCollectionVisible read.
	 */
	public void updateCollectionVisible(String uid, int visible){
		try{
			ContentValues values = new ContentValues();
			values.put("collection_visible",visible);
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Timezone and alarm keep the values stored at insert time. Both millis columns are rewritten
	 * so range queries see the new start and end.
	 */
	public void updateEvent(EventVO vo,String uid){
		// item_uid itself is not changed; it selects the rows. Every item row sharing the VO's uid
		// is overwritten, and the collection is replaced by the uid parameter, which moves the
		// event.
		try{
			ContentValues values = new ContentValues();
			values.put("item_title", vo.getTitle());
			values.put("collection_uid",uid);
			values.put("item_s_year", vo.getS_year());
			values.put("item_s_month", vo.getS_month());
			values.put("item_s_day", vo.getS_day());
			values.put("item_s_hour", vo.getS_hour());
			values.put("item_s_minute", vo.getS_minute());
			values.put("item_e_year", vo.getE_year());
			values.put("item_e_month", vo.getE_month());
			values.put("item_e_day", vo.getE_day());
			values.put("item_e_hour", vo.getE_hour());
			values.put("item_e_minute", vo.getE_minute());
			values.put("item_allday", vo.getAllday());
			values.put("item_timestamp", vo.getTimestamp());
			values.put("item_s_timemillis", vo.getS_millis());
			values.put("item_e_timemillis", vo.getE_millis());
			
			database.update("item", values, "item_uid=?", new String[]{String.valueOf(vo.getUid())});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	
	/**
	 * The byte array goes into the user_profile BLOB column alongside the new thumbnail URL. Both
	 * change in one update.
	 */
	public void updateFriendThumb(String user_uid, String thumb_url, byte[] bitmap){
 		try{
			ContentValues values = new ContentValues();
			values.put("user_thumb_url",thumb_url);
			values.put("user_profile", bitmap);
			
			database.update("user", values, "user_uid=?", new String[]{String.valueOf(user_uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public void updateFriendUsername(String user_uid, String user_username){
		try{
			ContentValues values = new ContentValues();
			values.put("user_username",user_username);
			
			database.update("user", values, "user_uid=?", new String[]{String.valueOf(user_uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	
	/**
	 * The dates are stored as the text given, so their format is whatever the caller passes.
	 * getFriends returns them unchanged.
	 */
	public void updatePlans(String user_uid, String plans_uid, String plans_title, String startDate, String endDate){
		try{
			ContentValues values = new ContentValues();
			values.put("user_plans_uid", plans_uid);
			values.put("user_plans_title", plans_title);
			values.put("user_plans_start_date",startDate);
			values.put("user_plans_end_date",endDate);
			
			database.update("user",values,"user_uid=?", new String[]{String.valueOf(user_uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * Fills the duration and timestamp that insert(EventDuration) left NULL. It is an update, not
	 * an upsert, so a uid that was never inserted stays absent.
	 */
	public void updateRepeatItem(String repeat_item_uid, String repeat_item_dtstart, String repeat_item_duration, String repeat_item_timestamp){
		try{
			ContentValues values = new ContentValues();
			values.put("repeat_item_dtstart",repeat_item_dtstart);
			values.put("repeat_item_duration",repeat_item_duration);
			values.put("repeat_item_timestamp",repeat_item_timestamp);
			
			database.update("repeat_item", values, "repeat_item_uid=?", new String[]{String.valueOf(repeat_item_uid)});
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * No try block: an SQLException ends the loop and reaches the caller, leaving earlier rows
	 * already updated. Only select and visible are written for each VO.
	 */
	public void updateSelectedCollections(ArrayList<CollectionVO> collInfo){
		
		for(int i = 0; i < collInfo.size(); i++){
			ContentValues values = new ContentValues();
			
			values.put("collection_select", collInfo.get(i).getSelect());
			values.put("collection_visible", collInfo.get(i).getVisible());
			
			database.update("collection", values, "collection_uid=?", new String[]{String.valueOf(collInfo.get(i).getUid())});
		}
	}
	
	
	
	/**
	 * A non-static inner class, so it can read the outer context field in its constructor.
	 */
	class DatabaseOpenHelper extends SQLiteOpenHelper{
		
		
		public DatabaseOpenHelper(){
			// Version 4 is the current schema. A file at a lower version makes SQLiteOpenHelper
			// call onUpgrade with the stored version.
			super(context,"minidar.db",null,4);
		}
		
		
		/**
		 * Runs only when the database file does not exist yet, and builds the version-4 schema
		 * directly, so a fresh install never passes through onUpgrade. If a statement throws, the
		 * exception is printed and the statements after it are skipped.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

			try{
				db.execSQL("CREATE TABLE category (category_id INTEGER PRIMARY KEY AUTOINCREMENT, category_title TEXT);");
				db.execSQL("CREATE TABLE recommend (recommend_id INTEGER PRIMARY KEY AUTOINCREMENT, recommend_uid TEXT," +
						"recommend_title TEXT,recommend_s_year INTEGER,recommend_s_month INTEGER," +
						"recommend_s_day INTEGER,recommend_s_hour INTEGER,recommend_s_minute INTEGER," +
						"recommend_location TEXT, recommend_username TEXT, recommend_img TEXT);");
				// collection_visible defaults to 1, but only when an insert omits the column
				// entirely.
				db.execSQL("CREATE TABLE collection (collection_id INTEGER PRIMARY KEY AUTOINCREMENT, collection_uid TEXT," +
						"collection_title TEXT,collection_color TEXT, collection_key TEXT, collection_select INTEGER, " +
						"collection_share INTEGER, collection_edit INTEGER, collection_visible INTEGER DEFAULT 1);");
				db.execSQL("CREATE TABLE item (item_id INTEGER PRIMARY KEY AUTOINCREMENT, item_uid TEXT, " +
						"item_title TEXT, collection_uid TEXT, item_s_year INTEGER, item_s_month INTEGER, " +
						"item_s_day INTEGER, item_s_hour INTEGER, item_s_minute INTEGER, " +
						"item_e_year INTEGER, item_e_month INTEGER, item_e_day INTEGER, " +
						"item_e_hour INTEGER, item_e_minute INTEGER, item_allday INTEGER, " +
						"item_thumburl TEXT, item_timezone TEXT, item_alarm INTEGER, " +
						"item_timestamp TEXT,item_s_timemillis INTEGER, item_e_timemillis INTEGER);");
				db.execSQL("CREATE TABLE user (user_id INTEGER PRIMARY KEY AUTOINCREMENT, user_uid TEXT, " +
						"user_username TEXT, user_name TEXT, user_email TEXT, user_gender INTEGER, user_phone TEXT, " +
						"user_birth TEXT, user_photo_url TEXT, user_thumb_url TEXT, user_profile BLOB, user_plans_title TEXT," +
						" user_plans_uid TEXT, user_plans_start_date TEXT, user_plans_end_date TEXT);");
				db.execSQL("CREATE TABLE alarm (alarm_id INTEGER PRIMARY KEY AUTOINCREMENT, item_uid TEXT, " +
						"item_title TEXT, item_s_year INTEGER, item_s_month INTEGER, item_s_day INTEGER, " +
						"item_s_hour INTEGER, item_s_minute INTEGER);");
				// noti_id is INTEGER PRIMARY KEY without AUTOINCREMENT. It is the rowid alias and
				// takes whatever id insert(MessageVO) supplies.
				db.execSQL("CREATE TABLE noti (noti_id INTEGER PRIMARY KEY , noti_user_uid TEXT, " +
						"noti_user_name TEXT, noti_gubun TEXT, noti_function_key TEXT, noti_function_key2 TEXT, noti_entity_tag TEXT, " +
						"noti_modified TEXT, noti_thumb_url TEXT, noti_check INTEGER);");
				
				createRepeatItemTable(db);
			}catch(SQLException e){
				e.printStackTrace();
			}
		}

		/**
		 * Each case ends in break, so each old version runs only its own block, which holds every
		 * step from that version to 4. From 2 it adds collection_visible and repeat_item; from 3
		 * only repeat_item. An old version outside 1 to 3 matches no case and changes nothing.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			
			// migrate step by step from the schema of the old version
			switch(oldVersion){
			case 1:
			{
				// Existing items are deleted before the millis columns are added. Otherwise they
				// would keep the default 0, and with start 1000 an end of 0 fails the range test,
				// so they would never show in getEventCollection.
				db.execSQL("DELETE FROM item");
				db.execSQL("ALTER TABLE item ADD COLUMN item_s_timemillis INTEGER DEFAULT 0;");
				db.execSQL("ALTER TABLE item ADD COLUMN item_e_timemillis INTEGER DEFAULT 0;");
				// Existing collections get the default 1 and so stay visible after the upgrade.
				db.execSQL("ALTER TABLE collection ADD COLUMN collection_visible INTEGER DEFAULT 1;");
				createRepeatItemTable(db);
				break;
			}
			case 2:
			{
				db.execSQL("ALTER TABLE collection ADD COLUMN collection_visible INTEGER DEFAULT 1;");
				createRepeatItemTable(db);
				break;
			}
			case 3:
			{
				createRepeatItemTable(db);
				
				break;
			}
			}
		}
	}
}
