/*
 * Shows an alarm that has gone off as a popup over the lock screen. It reads the event uid from
 * the intent, loads that alarm's row from the local database, posts the row to PopupAlarmHandler
 * as message 0 and cancels the pending alarm broadcast. The view button opens LoadingActivity on
 * the event; both buttons then close the popup.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixririx.minidar.alarm.AlarmReceiver;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.vo.AlarmVO;

public class PopupAlarmActivity extends Activity implements View.OnClickListener{

	TextView titleView, timeView, viewButton, closeButton;
	
	String eventUid;
	/**
	 * Request code of the alarm's PendingIntent; getEventData sets it from column 0 and
	 * cancelAlarm reuses it, so it stays 0 if no row was found.
	 */
	int alarmId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			//no title
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.popup_alarm);
	        
			// These flags let the popup appear over the lock screen, dismiss the keyguard and turn
			// the screen on.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
			init();
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Initialized with the object, before onCreate, so getEventData can post to it during init.
	 */
	private Handler handler = new PopupAlarmHandler(this);

	///////////////////////////////////////////////
	// custom
	///////////////////////////////////////////////
	
	// 알람 시간 표시용 String
	public String getTime(AlarmVO data) {
		String start_y = null, start_m = null, start_d = null, start_h = null, start_mi = null;
		try{
			start_y = ((Integer)data.getItem_s_year()).toString();
			start_m = ((Integer)data.getItem_s_month()).toString();
			start_d = ((Integer)data.getItem_s_day()).toString();
			start_h = ((Integer)data.getItem_s_hour()).toString();
			start_mi = ((Integer)data.getItem_s_minute()).toString();
			// Each part shorter than two digits gets a leading zero, so month 3 and minute 5
			// become 03 and 05; longer parts stay as they are.
			if (start_y.length() == 1) {
				start_y = "0" + start_y;
			}
			if (start_m.length() == 1) {
				start_m = "0" + start_m;
			}
			if (start_d.length() == 1) {
				start_d = "0" + start_d;
			}
			if (start_h.length() == 1) {
				start_h = "0" + start_h;
			}
			if (start_mi.length() == 1) {
				start_mi = "0" + start_mi;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
		// If reading a part threw, that part and the ones after it stay null and appear as "null"
		// in the text.
		return start_y + "." + start_m + "." + start_d + " " + start_h + ":" + start_mi;
	}
	// 화면 재 세팅
	public void setView(AlarmVO data) {
		try{
			titleView.setText(data.getItem_title()); // 콘텐츠 타이틀
			timeView.setText(getTime(data)); // 콘텐츠 시간
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	///////////////////////////////////////////////
	// process....
	///////////////////////////////////////////////
	
	// 알람 끄기 루틴
	public void cancelAlarm(){
		try{
			AlarmManager am = (AlarmManager)getSystemService(ALARM_SERVICE);
			Intent intent = new Intent(this, AlarmReceiver.class);
			intent.putExtra("alarmEventUid", eventUid);
			// Cancel matches the alarm by receiver and request code; extras aren't compared, so
			// alarmId must equal the code the alarm was set with.
			PendingIntent sender = PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			am.cancel(sender);
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	// 콘텐츠 데이터 로딩 루틴
	public void getEventData(String uid) {
		LocalDatabase helper = null;
		Cursor cursor = null;
		try{
			helper = new LocalDatabase(getApplicationContext());
			helper.open();
			cursor = helper.getAlarmData(uid);
			// Every matching row is read; with more than one row, each is posted and alarmId keeps
			// the last row's id.
			if(cursor.moveToFirst()){
				while(!cursor.isAfterLast()){
					// Column 1 is skipped, and AlarmVO is given the uid argument instead.
					alarmId = cursor.getInt(0);
					String title = cursor.getString(2);
					int y = cursor.getInt(3);
					int m = cursor.getInt(4);
					int d = cursor.getInt(5);
					int h = cursor.getInt(6);
					int mi = cursor.getInt(7);
					
					AlarmVO alarm = new AlarmVO(alarmId, uid, title, y, m, d, h, mi);
					
					Message msg = new Message();
					msg.what = 0;
					msg.obj = alarm;
					handler.sendMessage(msg);
					
					cursor.moveToNext();
				}
			}
		}catch (Exception e){
			e.printStackTrace();
		}finally{
			// The cursor and the database are closed even after an exception.
			if (cursor != null) cursor.close();
			if (helper != null) helper.close();
		}
	}
	
	
	///////////////////////////////////////////////
	// android....
	///////////////////////////////////////////////

	// 初期化関数
	public void init() {
		// Runs from onCreate after setContentView; the alarm row must be loaded before the cancel
		// below, because loading it sets alarmId, which the cancel uses as its request code.
		eventUid = getIntent().getStringExtra("alarmEventUid");
		
		titleView = (TextView)findViewById(R.id.tv_popup_alarm_event_title);
		timeView = (TextView)findViewById(R.id.tv_popup_alarm_event_time);
		
		viewButton = (TextView)findViewById(R.id.tv_popup_alarm_event_view_btn);
		closeButton = (TextView)findViewById(R.id.tv_popup_alarm_close_btn);
		
		viewButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		
		// 콘텐츠 정보 읽기 - 로컬디비에서 로딩 하는 방식
		getEventData(eventUid);
		
		// 알람 취소
		cancelAlarm();
	}
	
	@Override
	public void onClick(View view){
		try{
			switch (view.getId()){
				case R.id.tv_popup_alarm_event_view_btn:

					Intent intent = new Intent(getApplicationContext(), LoadingActivity.class);
					intent.putExtra("eventUid", eventUid);
					// noti_move 0 has the main screen open the event, as an event link does
					intent.putExtra("noti_move", 0);
					intent.putExtra("fromAlarmOrPush", true);
					startActivity(intent);
					// Closes the popup once LoadingActivity has been started.
					finish();
				break;
				case R.id.tv_popup_alarm_close_btn:
					finish();
				break;
			}
		}catch (Exception e){
			e.printStackTrace();
		}
	}

}
