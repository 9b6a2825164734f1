/*
 * Shows one user's calendar under a profile header, either the signed-in user's own or another
 * user's, as a month grid, a week grid or a month event list. The shared Calendar field is the
 * anchor: navigation and the show methods move it, getParamTime turns it into a start/end query,
 * and getEvents hands that query to a background loader. Background threads and adapters report
 * back only through numbered messages to the shared handler, which runs on the UI thread.
 * Repeating events come in as occurrences plus duration strings; checkOccurrenceEvent matches them
 * by uid, computes end times with getEndTime and adds them to allEvents, which the grids and the
 * list read.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixririx.minidar.adapter.MonthAdapter;
import com.ixririx.minidar.adapter.WeekGridAdapter;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.Tokenizer;
import com.ixririx.minidar.vo.CalendarDayVO;
import com.ixririx.minidar.vo.DateTimeVO;
import com.ixririx.minidar.vo.EventDuration;
import com.ixririx.minidar.vo.EventVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.Credentials;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;

public class CalendarActivity extends Activity implements View.OnClickListener{
	String 					friendName;
	String 					friendUsername;
	String					profileImageUrl;
	String					profileThumbUrl;
	String					profileLocation;
	String 					profileDescription;
	String					userMessage;
	/**
	 * Set once in init from the local friend table: true when at least one row matches the
	 * username.
	 */
	boolean 				isFriend;
	/**
	 * Set to this in onCreate; onActivityResult uses it to start the next screen and finish this
	 * one.
	 */
	Context 				context;
	
	RelativeLayout 			calendarView;
	ProgressBar			 	loadingBar;
	LinearLayout			calendarListView;
	
	// profile
	ImageView				profilePic;
	TextView				profileName;
	TextView				profileBirthday;
	TextView				profileCall;
	LinearLayout 			birthdayLayout;
	LinearLayout 			callLayout;
	
	// Event list View
	ListView 				eventListView;
	
	// New Calendar
	TextView 				newCalComment;
	TextView 				newCalTime;
	
	GridView				monthGrid;
	GridView 				weekGrid;
	
	// toggle
	LinearLayout			calKindLayout;
	TextView				monthTab;
	TextView				weekTab;
	TextView				eventListTab;
	
	ImageView 				newItemButton;
	
	// Week View
	TextView 				weekTitleSun;
	TextView 				weekTitleMon;
	TextView 				weekTitleTue;
	TextView 				weekTitleWed;
	TextView 				weekTitleThu;
	TextView 				weekTitleFri;
	TextView 				weekTitleSat;
	
	// Month View
	TextView 				monthTitleYear;
	TextView 				monthTitleMonth;
	
	ImageView 				nextButton;
	ImageView 				prevButton;
	
	// friend today
	LinearLayout			friendStatusLayout;
	LinearLayout			todayLayout;
	TextView				friendStatusText;
	TextView				todayText;
	
	
	LayoutInflater 			inflater;
	
	SharedPreferences 		prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * Anchor date for every view. Month mode keeps it on day 1, and week mode leaves it on the
	 * week's Saturday after setWeekTitle or getParamTime has run, so any code that reads it must
	 * allow for those side effects.
	 */
	Calendar				calendar;
	
	ImageLoader		    	dbAdapter;
	
	/**
	 * Events the grids and the list draw from; checkOccurrenceEvent appends computed occurrences
	 * here.
	 */
	ArrayList<EventVO> 		allEvents;
	ArrayList<EventVO>		occurrenceEvents;
	/**
	 * Matched to occurrenceEvents by uid in checkOccurrenceEvent to give each occurrence its end
	 * time.
	 */
	ArrayList<EventDuration>eventDurations;
	
	int						viewMode = 1; // 0:week, 1:month, 2:list
	EventListAdapter 		eventListAdapter;
	
	/**
	 * Tints each event-list row; init replaces it with the pink value when the calendar belongs to
	 * the signed-in user.
	 */
	String					themeColor = "#7F2064";
	boolean					isFirstLoad = true;
	
	/**
	 * Row to scroll to in the event list, written by sortArrEvents and read by setListView. It
	 * keeps its earlier value when no event qualifies.
	 */
	int						scrollPosition = 0;
	
	/**
	 * Background threads and adapters post numbered messages here so that view changes happen on
	 * the UI thread.
	 */
	Handler 				handler = new CalendarHandler(this); 
	
	/**
	 * Copies the stream into memory in 1024-byte chunks. The loop stops when read returns 0 or -1.
	 * Any exception returns null rather than partial data, and the caller still owns and closes
	 * the stream.
	 */
	public static ByteArrayOutputStream read(InputStream inputStream) {
        ByteArrayOutputStream result;
        try {
            result = new ByteArrayOutputStream(8196);
            int maxSize = 1024;
            byte[] buffer = new byte[maxSize];
            int bytesRead;
            while ((bytesRead = inputStream.read(buffer)) > 0)
            {
                result.write(buffer, 0, bytesRead);
            }
        } catch (Exception e) {
            result = null;
        }
        return result;
    }
	
	/**
	 * No check runs for the signed-in user's own calendar. The thread is a daemon, so it does not
	 * hold up JVM exit.
	 */
	public void checkFriendStatus(String username) {
		if(!AppConstants.mLogin.equals(username)) {
			Thread thread = new FriendCheckThread(this, username);
			thread.setDaemon(true);
			thread.start();
		}
	}
	
	/**
	 * For every duration and every occurrence whose uid matches, the occurrence gets its end
	 * fields from getEndTime. Afterwards all occurrences are appended to allEvents and message 4
	 * is sent. An exception that escapes, such as a null duration string, skips both the append
	 * and the message.
	 */
	public void checkOccurrenceEvent() {
		try {
			for(int i=0;i<eventDurations.size();i++) {
				for(int j=0;j<occurrenceEvents.size();j++) {
					// Reset for each occurrence. It ends as the last "%"-separated token of the
					// uid: "a%b%c" gives "c". If the tokenizer throws, it keeps the last token
					// read, or "".
					String uid1 = "";
					try {
						Tokenizer st = new Tokenizer(occurrenceEvents.get(j).getUid(), "%");
						while(st.hasMoreTokens()) {
							uid1 = st.nextToken();
						}
					}
					catch(Exception e) {}
					if(eventDurations.get(i).getUid().equals(uid1)) {
						int endTime[] = getEndTime(eventDurations.get(i).getDuration(), 
								occurrenceEvents.get(j).getS_year(), occurrenceEvents.get(j).getS_month(), 
								occurrenceEvents.get(j).getS_day(), occurrenceEvents.get(j).getS_hour(), 
								occurrenceEvents.get(j).getS_minute());
						occurrenceEvents.get(j).setE_year(endTime[0]);
						occurrenceEvents.get(j).setE_month(endTime[1]);
						occurrenceEvents.get(j).setE_day(endTime[2]);
						occurrenceEvents.get(j).setE_hour(endTime[3]);
						occurrenceEvents.get(j).setE_minute(endTime[4]);
					}
				}
			}
			
			// Appended only after every end time is filled in, so readers of allEvents never see
			// an occurrence without an end.
			for(int i=0;i<occurrenceEvents.size();i++) {
				allEvents.add(occurrenceEvents.get(i));
			}
			
			handler.sendEmptyMessage(4);
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	// 반복 이벤트의 종료 시간을 계산한다.
	public int[] getEndTime(String durationOri, int year, int month, int day, int hour, int minute) {
		// Month is one-based both on input and in endTime[1]. It is shifted to and from the
		// zero-based Calendar month.
		int endTime[] = null;
		try{
		
			endTime = new int[5];
			Calendar startCal = Calendar.getInstance();
			startCal.set(year, month - 1, day, hour, minute);
			// Strips the JSON-like wrapper and the leading P, so ["text","P1DT2H"] becomes
			// "1DT2H". Traced from day 10 at 09:00: D adds 1 day and leaves "T2H", T is removed,
			// and H adds 2 hours, giving day 11 at 11:00.
			String duration = durationOri.replace("[\"text\",\"P", "");
			duration = duration.replace("\"]", "");
			int temp;
			// 1. 첫번째 Token이 Y일 때
			temp = duration.indexOf("Y");
			if(temp != -1) {
				startCal.add(Calendar.YEAR, Integer.valueOf(duration.substring(0, temp)));
				duration = duration.substring(temp+1, duration.length());
			}
			
			// 2. 두번째 Token이 M일 때
			temp = duration.indexOf("M");
			// An M before any T is months and an M after T is minutes. With "T30M", M sits at
			// index 3 and T at 0, so this branch is skipped and the 30 is later added as minutes,
			// not months.
			if(temp != -1 && (duration.indexOf("T") == -1 || temp < duration.indexOf("T"))) {
				startCal.add(Calendar.MONTH, Integer.valueOf(duration.substring(0, temp)));
				duration = duration.substring(temp+1, duration.length());
			}
			
			// 3. 세번째 Token이 W일 때
			temp = duration.indexOf("W");
			if(temp != -1) {
				// Adding to WEEK_OF_MONTH moves the date by whole weeks of seven days.
				startCal.add(Calendar.WEEK_OF_MONTH, Integer.valueOf(duration.substring(0, temp)));
				duration = duration.substring(temp+1, duration.length());
			}
			
			// 4. 네번째 Token이 D일 때
			temp = duration.indexOf("D");
			if(temp != -1) {
				startCal.add(Calendar.DAY_OF_MONTH, Integer.valueOf(duration.substring(0, temp)));
				duration = duration.substring(temp+1, duration.length());
			}
			
			// 5. 다섯번째 Token이 H일 때 
			// Duration에서 문자 제거
			duration = duration.replace("T", "");
			temp = duration.indexOf("H");
			if(temp != -1) {
				startCal.add(Calendar.HOUR_OF_DAY, Integer.valueOf(duration.substring(0, temp)));
				duration = duration.substring(temp+1, duration.length());
			}
			
			// 6. 여섯번째 Token이 M일 때
			temp = duration.indexOf("M");
			if(temp != -1) {
				startCal.add(Calendar.MINUTE, Integer.valueOf(duration.substring(0, temp)));
			}
			// Each token is consumed from the front, so units have to appear in the order Y, M, W,
			// D, H, M. A number that fails to parse leaves the array as allocated, all zeros.
			endTime[0] = startCal.get(Calendar.YEAR);
			endTime[1] = startCal.get(Calendar.MONTH) + 1;
			endTime[2] = startCal.get(Calendar.DAY_OF_MONTH);
			endTime[3] = startCal.get(Calendar.HOUR_OF_DAY);
			endTime[4] = startCal.get(Calendar.MINUTE);
			
		}
		catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return endTime;
	}
	
	/**
	 * Each call starts a new loader thread. Results arrive later through the handler, not as a
	 * return value.
	 */
	public void getEvents(String param) {
		EventFeedLoader thread = new EventFeedLoader(this, param);
		thread.start();
	}
	
	/**
	 * Parses with KR as the default region. A valid number comes back in national format, and a
	 * parseable but invalid one comes back unchanged. Any parse failure or other exception, for
	 * example null input, returns null.
	 */
	public String getNationalNum(String phone) {
		String fixPhone=phone;
		try {
			PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber phoneNum = phoneNumberUtil.parse(phone, "KR");
			if(phoneNumberUtil.isValidNumber(phoneNum))
				fixPhone = phoneNumberUtil.format(phoneNum, PhoneNumberFormat.NATIONAL);
		}
		catch(NumberParseException e) {
			fixPhone = null;
		}
		catch(Exception e) {
			fixPhone = null;
		}
		return fixPhone;
	}
	
	/**
	 * Builds "start=...&end=..." with URL-encoded times (%3A is ':' and %2B is '+') at a fixed
	 * +09:00 offset. Month and day are not zero-padded. A viewMode outside 0 to 2 returns "".
	 */
	public String getParamTime() {
		String start = "";
		String end = "";
		String param = "";
		try {
			int temp;
			switch (viewMode) {
			case 0:
				// DAY_OF_WEEK is 1 for Sunday. From a Wednesday (4) the date moves back 3 days to
				// Sunday, then forward 6 to Saturday, which leaves the field on Saturday.
				temp = calendar.get(Calendar.DAY_OF_WEEK);
				calendar.add(Calendar.DATE, -temp+1);
				start = "start="+calendar.get(Calendar.YEAR)+"-"
						+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE)
						+"T00%3A00%3A00%2B09%3A00&";
				calendar.add(Calendar.DATE, 6);
				end = "end="+calendar.get(Calendar.YEAR)+"-"
						+(calendar.get(Calendar.MONTH)+1)+"-"+calendar.get(Calendar.DATE)
						+"T23%3A59%3A59%2B09%3A00";
				param = start + end;
				break;
			case 1:
			case 2:
				// The last day of the anchor's month: 28 or 29 for February, 31 for March. The
				// anchor's day does not matter here.
				temp = calendar.getActualMaximum(Calendar.DATE);
				start = "start="+calendar.get(Calendar.YEAR)+"-"
						+(calendar.get(Calendar.MONTH)+1)+"-1"
						+"T00%3A00%3A00%2B09%3A00&";
				end = "end="+calendar.get(Calendar.YEAR)+"-"
						+(calendar.get(Calendar.MONTH)+1)+"-"+temp
						+"T23%3A59%3A59%2B09%3A00";
				param = start + end;
				break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return param;
	}
	
	/**
	 * HTTP GET that sends the login credentials for the configured server host and port, with
	 * 5-second connect and read timeouts. A non-200 status, or an exception before the body is
	 * read, returns the empty stream created first. A failed read inside read() returns null.
	 */
	public ByteArrayOutputStream getPhoto(String url) {
		ByteArrayOutputStream baos = null;
		DefaultHttpClient client = null;
		try{
			baos = new ByteArrayOutputStream();
			client = new DefaultHttpClient();	
			CredentialsProvider credProvider = client.getCredentialsProvider();
			Credentials credentials = new UsernamePasswordCredentials(
					AppConstants.mLogin,
					AppConstants.mPassword);
			AuthScope authScope = new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT);
			credProvider.setCredentials(authScope, credentials);
			client.getParams().setParameter(HttpConnectionParams.CONNECTION_TIMEOUT, 5 * 1000);
			client.getParams().setParameter(HttpConnectionParams.SO_TIMEOUT, 5 * 1000);
			String GET_URL = url;	
			HttpGet getRequest = new HttpGet(GET_URL);
			getRequest.setHeader("User-Agent", AppConstants.userAgent);
			HttpResponse response = client.execute(getRequest);
			int statusCode = response.getStatusLine().getStatusCode(); 
			if (statusCode == 200) {
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				try {
					baos = read(content);
				}
				finally {
					content.close();
				}
			}
		} 
		catch (Exception e) {
		}
		finally {
			// Shutting the connection manager down releases the client's connections on every
			// path, including failures.
			if (client != null)
				client.getConnectionManager().shutdown();
		}
		return baos;
	}
	
	/**
	 * Pads each part to two digits: (3, 7, 9, 5, 0) gives "03.07 09:05". Any non-zero allday drops
	 * the time and appends the all-day label.
	 */
	public String getTime(int month, int day, int hour, int minute, int allday) {
		String time = null;
		try {
			String tempMonth 	= 	String.valueOf(month);
			String tempDay 		= 	String.valueOf(day);
			String tempHour 	= 	String.valueOf(hour);
			String tempMinute 	= 	String.valueOf(minute);
			if(tempMonth.length() == 1)
				tempMonth = "0" + tempMonth;
			if(tempDay.length() == 1)
				tempDay = "0" + tempDay;
			if(tempHour.length() == 1)
				tempHour = "0" + tempHour;
			if(tempMinute.length() == 1)
				tempMinute = "0" + tempMinute;
			if(allday == 0) {
				time = tempMonth+"."+tempDay+" "+tempHour+":"+tempMinute;
			}
			else {
				time = tempMonth+"."+tempDay+" 하루종일";
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return time;
	}
	
	/**
	 * Must run after setContentView and before any view or list field is used. The intent has to
	 * carry "username": the equals call below throws without it, and onCreate's catch then skips
	 * the rest of setup.
	 */
	public void init() {
		Intent intent 		= 	getIntent();
		friendName 			= 	intent.getStringExtra("name");
		friendUsername		= 	intent.getStringExtra("username");
		
		Cursor cr = MainActivity.dbAdapter.checkMyFriend_username(friendUsername);
		if(cr.getCount() > 0)
			isFriend = true;
		else
			isFriend = false;
		cr.close();
		
		dbAdapter 			= 	new ImageLoader(this);
		
		allEvents	 		=	new ArrayList<EventVO>();
		occurrenceEvents	=	new ArrayList<EventVO>();
		eventDurations 		= 	new ArrayList<EventDuration>();
		
		calendarView	 			= 	(RelativeLayout)findViewById(R.id.rl_calendar_view);
		calendarListView			=	(LinearLayout)findViewById(R.id.ll_calendar_list_view);
		eventListView				=	(ListView)findViewById(R.id.lv_event_list);
		
		newCalComment	=	(TextView)findViewById(R.id.tv_new_cal_comment);
		newCalTime		=	(TextView)findViewById(R.id.tv_new_cal_time);
		
		monthGrid		=	(GridView)findViewById(R.id.gv_month);
		weekGrid		=	(GridView)findViewById(R.id.gv_week);
		
		calKindLayout	= 	(LinearLayout)findViewById(R.id.ll_cal_kind);
		monthTab		=	(TextView)findViewById(R.id.tv_cal_month);
		monthTab.setOnClickListener(this);
		weekTab			=	(TextView)findViewById(R.id.tv_cal_week);
		eventListTab	=	(TextView)findViewById(R.id.tv_cal_event_list);
		eventListTab.setOnClickListener(this);
		
		newItemButton	=	(ImageView)findViewById(R.id.iv_item_new);
		newItemButton.setOnClickListener(this);
		
		monthTitleMonth	= 	(TextView)findViewById(R.id.tv_month_title_month);
		monthTitleYear	= 	(TextView)findViewById(R.id.tv_month_title_year);
		
		weekTitleSun	= 	(TextView)findViewById(R.id.tv_week_title_sun);
		weekTitleMon	= 	(TextView)findViewById(R.id.tv_week_title_mon);
		weekTitleTue	= 	(TextView)findViewById(R.id.tv_week_title_tue);
		weekTitleWed	= 	(TextView)findViewById(R.id.tv_week_title_wed);
		weekTitleThu	= 	(TextView)findViewById(R.id.tv_week_title_thu);
		weekTitleFri	= 	(TextView)findViewById(R.id.tv_week_title_fri);
		weekTitleSat	= 	(TextView)findViewById(R.id.tv_week_title_sat);
		
		nextButton		=	(ImageView)findViewById(R.id.iv_next);
		prevButton		=	(ImageView)findViewById(R.id.iv_prev);
		
		nextButton.setOnClickListener(this);
		prevButton.setOnClickListener(this);
		
		friendStatusLayout = (LinearLayout)findViewById(R.id.ll_fr_cal_friend_status_layout);
		friendStatusLayout.setOnClickListener(this);
		todayLayout = (LinearLayout)findViewById(R.id.ll_fr_cal_today_layout);
		todayLayout.setOnClickListener(this);
		friendStatusText = (TextView)findViewById(R.id.tv_fr_cal_friend_status);
		todayText = (TextView)findViewById(R.id.tv_fr_cal_today);
		
		loadingBar 			=	(ProgressBar)findViewById(R.id.pb_item_loading);
		
		profilePic 				= 		(ImageView)findViewById(R.id.iv_profile_pic);
		profilePic.setOnClickListener(this);
		profileName 		= 		(TextView) findViewById(R.id.tv_profile_name);
		profileName.setText(friendName);
				
		birthdayLayout			= 		(LinearLayout) findViewById(R.id.ll_birthday_layout);
		profileBirthday			= 		(TextView) findViewById(R.id.tv_profile_birthday);
		
		callLayout 				= 		(LinearLayout) findViewById(R.id.ll_call_layout);
		profileCall 			= 		(TextView) findViewById(R.id.tv_profile_call);
		
		// For someone who is not yet a friend, the username is handed to the handler with message
		// 19. For a friend, the status row is disabled so it cannot send another request.
		if(!isFriend) {
			Message msg = new Message();
			msg.what = 19;
			msg.obj = friendUsername;
			handler.sendMessage(msg);
		}
		else {
			friendStatusLayout.setEnabled(false);
			friendStatusText.setText(R.string.xml_f_c_cal_friend_o);
		}
		
		// Viewing your own calendar switches every themed view to the pink set and sets themeColor
		// to match.
		if(friendUsername.equals(AppConstants.mLogin)) {
			RelativeLayout pl = (RelativeLayout)findViewById(R.id.rl_profile_layout);
			pl.setBackgroundResource(R.drawable.pst_pink_bg);
			
			friendStatusLayout.setBackgroundResource(R.drawable.cal_left_bg);
			ImageView friendStatusIcon = (ImageView)findViewById(R.id.iv_fr_cal_friend_status_icon);
			friendStatusIcon.setImageResource(R.drawable.cal_left_ic);
			friendStatusText.setText("프로필");
			friendStatusText.setTextColor(Color.parseColor("#CF345C"));
			todayText.setTextColor(Color.parseColor("#CF345C"));
			newCalComment.setTextColor(Color.parseColor("#CF345C"));
			newCalTime.setTextColor(Color.parseColor("#CF345C"));
			
			themeColor = "#CF345C";
			// Replacing the listener means onClick's friend-request case never runs for your own
			// calendar.
			friendStatusLayout.setOnClickListener(new CalendarProfileClickListener(this));
			
			ImageView cover = (ImageView)findViewById(R.id.iv_profile_cover);
			cover.setBackgroundResource(R.drawable.ts_cover_pink);
			
			monthTab.setBackgroundResource(R.drawable.cal_center_bg_c);
			eventListTab.setBackgroundResource(R.drawable.cal_center_bg_c);
			
			// The local variable shadows the field but looks up the same id, so both refer to the
			// same view.
			LinearLayout todayLayout = (LinearLayout)findViewById(R.id.ll_fr_cal_today_layout);
			todayLayout.setBackgroundResource(R.drawable.cal_right_bg);
			ImageView todayIcon = (ImageView)findViewById(R.id.iv_fr_cal_today);
			todayIcon.setImageResource(R.drawable.cal_right_ic);
			
			monthTitleYear.setTextColor(Color.parseColor("#CF345C"));
			monthTitleMonth.setTextColor(Color.parseColor("#CF345C"));
			
			nextButton.setImageResource(R.drawable.btn_cal_next);
			prevButton.setImageResource(R.drawable.btn_cal_prev);
		}
	}
	
	/**
	 * After the calendar moves, message 2 is sent, the spinner is shown and events for the new
	 * range are requested, in that order.
	 */
	public void moveCal(int type) {
		// type : 0:next, 1:today, 2:prev
		try {
			if (viewMode == 1) {
				switch (type) {
				case 0:
					calendar.add(Calendar.MONTH, 1);
					break;
				case 1:
					// "Today" replaces the calendar and also moves the shared selected date, so
					// the month grid highlights today.
					calendar = Calendar.getInstance();
					AppConstants.selected_year = calendar.get(Calendar.YEAR);
					AppConstants.selected_month = calendar.get(Calendar.MONTH) + 1;
					AppConstants.selected_day = calendar.get(Calendar.DATE);
					break;
				case 2:
					calendar.add(Calendar.MONTH, -1);
					break;
				}
				// Runs after every branch, including "today", so the month grid and the query
				// always start from day 1.
				calendar.set(Calendar.DATE, 1);
			} else if (viewMode == 0) {
				switch (type) {
				case 0:
					calendar.add(Calendar.WEEK_OF_MONTH, 1);
					break;
				case 1:
					calendar = Calendar.getInstance();
					break;
				case 2:
					calendar.add(Calendar.WEEK_OF_MONTH, -1);
					break;
				}
				// This also moves the calendar field to Saturday, and repeated next or prev steps
				// keep the same weekday.
				setWeekTitle(calendar);
			} else {
				// List mode leaves the day alone, because getParamTime covers the whole month
				// whatever the day is.
				switch (type) {
				case 0:
					calendar.add(Calendar.MONTH, 1);
					break;
				case 1:
					calendar = Calendar.getInstance();
					AppConstants.selected_year = calendar.get(Calendar.YEAR);
					AppConstants.selected_month = calendar.get(Calendar.MONTH) + 1;
					AppConstants.selected_day = calendar.get(Calendar.DATE);
					break;
				case 2:
					calendar.add(Calendar.MONTH, -1);
					break;
				}
			}
			handler.sendEmptyMessage(2);
			loadingBar.setVisibility(View.VISIBLE);
			getEvents(getParamTime());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 0 :
			switch (resultCode) {
			case RESULT_OK:
				startActivity(new Intent(context, AppGuideEmailActivity.class));
				((Activity)context).finish();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		try{
			switch (v.getId()) {
			case R.id.tv_cal_event_list:
				if (this.viewMode != 2) {
					viewMode = 2;					
					handler.sendEmptyMessage(13);
					showCalendarList();
				}
				break;
			case R.id.tv_cal_month:
				if (this.viewMode != 1) {
					viewMode = 1;
					handler.sendEmptyMessage(13);
					showCalendarMonth();
				}
				break;
				
			// profile pic
			case R.id.iv_profile_pic:
				String src = "";
				// The full image is preferred over the thumbnail, and nothing opens when both are
				// empty. If profileImageUrl is still null, equals throws and the outer catch
				// swallows it.
				if(!profileImageUrl.equals("")) {
					src = profileImageUrl;
				}
				else if(!profileThumbUrl.equals("")) {
					src = profileThumbUrl;
				}
				
				if(!src.equals("")) {
					Intent intent = new Intent(this, ImageDetailActivity.class);
					intent.putExtra("imageSrc", src);
					startActivity(intent);
				}
				break;
				
			case R.id.ll_fr_cal_friend_status_layout:
				requestFriend(friendUsername);
				break;
			case R.id.ll_fr_cal_today_layout:
				moveCal(1);
				break;
			case R.id.iv_next:
				moveCal(0);
				break;
			case R.id.iv_prev:
				moveCal(2);
				break;
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.friend_calendar);
			
			context = this;
			inflater = getLayoutInflater();
			prefs = getSharedPreferences("MinidarPref", 0);
			prefsEditor = prefs.edit();
			
			init();
			
			// The check thread starts only when the stored flag is false. A missing key defaults
			// to true and skips the check.
			if(!prefs.getBoolean("email_certification", true)) {
				CalendarEmailCheckThread thread = new CalendarEmailCheckThread(this);
				thread.start();
			}
			
			setCalendarAuthor(friendUsername);

			calendar = Calendar.getInstance();
			
			refreshToggle();
			
			if (viewMode == 1) {
				showCalendarMonth();
			} else if (viewMode == 0) {
				showCalendarWeek();
			} else {
				showCalendarList();
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	// toggle refresh
	public void refreshToggle() {
		try {
			if(friendUsername.equals(AppConstants.mLogin)) {
				if (viewMode == 1) {
					monthTab.setBackgroundResource(R.drawable.cal_center_bg_c);
					monthTab.setTextColor(Color.parseColor("#FFFFFF"));
					eventListTab.setBackgroundResource(R.drawable.cal_center_bg);
					eventListTab.setTextColor(Color.parseColor("#CF345C"));
				} else if (viewMode != 0) {
					monthTab.setBackgroundResource(R.drawable.cal_center_bg);
					monthTab.setTextColor(Color.parseColor("#CF345C"));
					eventListTab.setBackgroundResource(R.drawable.cal_center_bg_c);
					eventListTab.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
			else {
				if (viewMode == 1) {
					monthTab.setBackgroundResource(R.drawable.fr_cal_center_bg_c);
					monthTab.setTextColor(Color.parseColor("#FFFFFF"));
					eventListTab.setBackgroundResource(R.drawable.fr_cal_center_bg);
					eventListTab.setTextColor(Color.parseColor("#7F2064"));
				} else if (viewMode != 0) {
					monthTab.setBackgroundResource(R.drawable.fr_cal_center_bg);
					monthTab.setTextColor(Color.parseColor("#7F2064"));
					eventListTab.setBackgroundResource(R.drawable.fr_cal_center_bg_c);
					eventListTab.setTextColor(Color.parseColor("#FFFFFF"));
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void requestFriend(String username) {
		FriendRequestThread thread = new FriendRequestThread(this, username);
		thread.start(); 
	}
	
	public void setCalendarAuthor(String username) {
		CalendarUserInfoThread thread = new CalendarUserInfoThread(this, username);
		thread.start();
	}
	
	/**
	 * Only the month number is compared with today's when deciding whether to auto-scroll.
	 */
	public void setListView() {
		boolean isAutoSelec = false;
		if(Calendar.getInstance().get(Calendar.MONTH) == calendar.get(Calendar.MONTH)) {
			isAutoSelec = true;
		}
		try {
			
			ArrayList<EventVO> events = new ArrayList<EventVO>();
			// Keeps only events whose start falls in the anchor's year and month, which is what
			// sortArrEvents assumes.
			for (int i = 0; i < allEvents.size(); i++) {
				if (allEvents.get(i).getS_year() == calendar.get(Calendar.YEAR)
						&& allEvents.get(i).getS_month() == calendar.get(Calendar.MONTH) + 1) {
					events.add(allEvents.get(i));
				}
			}
			setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
			if (events.size() > 0) {
				eventListView.setVisibility(View.VISIBLE);
				// sortArrEvents runs before setSelection and sets scrollPosition first. It sorts
				// the list in place, so the click listener gets the same order as the adapter.
				eventListAdapter = new EventListAdapter(sortArrEvents(events));
				eventListView.setAdapter(eventListAdapter);
				
				if(isAutoSelec)
					eventListView.setSelection(scrollPosition);
				
				eventListView.setOnItemClickListener(new EventItemClickListener(this, events));
			} 
			else {
				// An empty month hides the list instead of showing an empty one.
				eventListView.setVisibility(View.GONE);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Month must be 1 to 12. Any other value leaves the month title blank while the year is still
	 * set.
	 */
	public void setMonth(int year, int month) {
		try {
			String targetMonth = "";
			switch (month) {
			case 1:
				targetMonth = getString(R.string.m_1);
				break;
			case 2:
				targetMonth = getString(R.string.m_2);
				break;
			case 3:
				targetMonth = getString(R.string.m_3);
				break;
			case 4:
				targetMonth = getString(R.string.m_4);
				break;
			case 5:
				targetMonth = getString(R.string.m_5);
				break;
			case 6:
				targetMonth = getString(R.string.m_6);
				break;
			case 7:
				targetMonth = getString(R.string.m_7);
				break;
			case 8:
				targetMonth = getString(R.string.m_8);
				break;
			case 9:
				targetMonth = getString(R.string.m_9);
				break;
			case 10:
				targetMonth = getString(R.string.m_10);
				break;
			case 11:
				targetMonth = getString(R.string.m_11);
				break;
			case 12:
				targetMonth = getString(R.string.m_12);
				break;
			}
			monthTitleMonth.setText(targetMonth);
			monthTitleYear.setText(String.valueOf(year));
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Month mode uses plain weekday names. Week mode writes dates into these same views through
	 * setWeekTitle.
	 */
	public void setMonthTitle() {
		try{
			weekTitleSun.setText(getString(R.string.sun));
			weekTitleMon.setText(getString(R.string.mon));
			weekTitleTue.setText(getString(R.string.tue));
			weekTitleWed.setText(getString(R.string.wed));
			weekTitleThu.setText(getString(R.string.thu));
			weekTitleFri.setText(getString(R.string.fri));
			weekTitleSat.setText(getString(R.string.sat));
			
			if(friendUsername.equals(AppConstants.mLogin)) {
				weekTitleSun.setTextColor(Color.parseColor("#CF345C"));
				weekTitleMon.setTextColor(Color.parseColor("#CF345C"));
				weekTitleTue.setTextColor(Color.parseColor("#CF345C"));
				weekTitleWed.setTextColor(Color.parseColor("#CF345C"));
				weekTitleThu.setTextColor(Color.parseColor("#CF345C"));
				weekTitleFri.setTextColor(Color.parseColor("#CF345C"));
				weekTitleSat.setTextColor(Color.parseColor("#CF345C"));
			}
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Requires the calendar to sit on day 1, so that dayOfWeek is the weekday of the 1st. The grid
	 * always has 42 cells, six rows of seven.
	 */
	public void setMonthView() {
		try {
			ArrayList<CalendarDayVO> dayVO = new ArrayList<CalendarDayVO>();
			int i = 0;
			int dayOfWeek 	= calendar.get(Calendar.DAY_OF_WEEK);
			int days 		= calendar.getActualMaximum(Calendar.DATE);
			// Steps back one month, forward two, then back one to read the neighbouring months'
			// year and month. Because the date is day 1, the calendar ends exactly where it began.
			calendar.add(Calendar.MONTH, -1);
			int endDayOfPrevMonth 	= calendar.getActualMaximum(Calendar.DATE);
			int prevYear 	= calendar.get(Calendar.YEAR);
			int prevMonth 	= calendar.get(Calendar.MONTH) + 1;
			calendar.add(Calendar.MONTH, 2);
			int nextYear 	= calendar.get(Calendar.YEAR);
			int nextMonth 	= calendar.get(Calendar.MONTH) + 1;
			calendar.add(Calendar.MONTH, -1);
			// a month starting on Sunday shows a full week of the previous month
			if (dayOfWeek == 1) 	//일요일
				dayOfWeek += 7;
			// From a Wednesday (4) after a 30-day month, startDay is 30-3+1 = 28, giving leading
			// cells 28, 29 and 30.
			int startDay = endDayOfPrevMonth - (dayOfWeek - 1)+1;
			
			for (i = 0; i < dayOfWeek-1; i++) {
				int day = startDay + i;
				CalendarDayVO vo = new CalendarDayVO();
				vo.setYear(prevYear);
				// Leading cells store the previous month and trailing cells the next month, each
				// one-based and with its own year.
				vo.setMonth(prevMonth);
				vo.setDay(day);
				vo.setInMonth(false);
				// Cells of any month are compared with the shared selected date, so a
				// neighbouring-month cell can be marked selected.
				if (prevYear == AppConstants.selected_year
						&& prevMonth == AppConstants.selected_month
						&& day == AppConstants.selected_day) {
					vo.setSelected(true);
				}
				dayVO.add(vo);
			}
			
			for (i = 1; i <= days; i++) {
				CalendarDayVO vo = new CalendarDayVO();
				vo.setYear(calendar.get(Calendar.YEAR));
				vo.setMonth(calendar.get(Calendar.MONTH) + 1);
				vo.setDay(i);
				vo.setInMonth(true);
				if (calendar.get(Calendar.YEAR) == AppConstants.selected_year
						&& calendar.get(Calendar.MONTH) + 1 == AppConstants.selected_month
						&& i == AppConstants.selected_day) {
					vo.setSelected(true);
				}
				dayVO.add(vo);
				// Keeps the header in step with the month the grid shows.
				setMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
			}
			
			// The loop adds cntEndBlack-1 cells, which is 43-days-dayOfWeek. With dayOfWeek 4 and
			// 31 days that is 8, and 3 + 31 + 8 = 42.
			int cntEndBlack = 42-(days+dayOfWeek)+2;
			for (i = 1; i < cntEndBlack; i++) {
				CalendarDayVO vo = new CalendarDayVO();
				vo.setYear(nextYear);
				vo.setMonth(nextMonth);
				vo.setDay(i);
				vo.setInMonth(false);
				if (nextYear == AppConstants.selected_year
						&& nextMonth == AppConstants.selected_month
						&& i == AppConstants.selected_day) {
					vo.setSelected(true);
				}
				dayVO.add(vo);
			}
			// The two adapter calls differ only in the ninth argument: 1 for your own calendar, 2
			// for a friend's.
			if(friendUsername.equals(AppConstants.mLogin)) {
				monthGrid.setAdapter(new MonthAdapter(this, R.layout.item_month_layout, dayVO, this.allEvents,
						0, monthGrid, monthGrid.getWidth(), monthGrid.getHeight(), 1, handler, 1));
			}
			else {
				monthGrid.setAdapter(new MonthAdapter(this, R.layout.item_month_layout, dayVO, this.allEvents,
						0, monthGrid, monthGrid.getWidth(), monthGrid.getHeight(), 2, handler, 1));
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Changes the Calendar it is given. Passing the field leaves the field on the week's Saturday.
	 */
	public void setWeekTitle(Calendar calendar) {
		try{
			calendar.add(Calendar.DATE, -calendar.get(Calendar.DAY_OF_WEEK) + 1);
			weekTitleSun.setText(calendar.get(Calendar.DATE)+" Sun");
			int fM = calendar.get(Calendar.YEAR);
			int fMo = calendar.get(Calendar.MONTH)+1;
			
			calendar.add(Calendar.DATE, 1);
			weekTitleMon.setText(calendar.get(Calendar.DATE)+" Mon");
			calendar.add(Calendar.DATE, 1);
			weekTitleTue.setText(calendar.get(Calendar.DATE)+" Tue");
			calendar.add(Calendar.DATE, 1);
			weekTitleWed.setText(calendar.get(Calendar.DATE)+" Wed");
			calendar.add(Calendar.DATE, 1);
			weekTitleThu.setText(calendar.get(Calendar.DATE)+" Thu");
			calendar.add(Calendar.DATE, 1);
			weekTitleFri.setText(calendar.get(Calendar.DATE)+" Fri");
			calendar.add(Calendar.DATE, 1);
			weekTitleSat.setText(calendar.get(Calendar.DATE)+" Sat");
			
			int lM = calendar.get(Calendar.YEAR);
			int lMo = calendar.get(Calendar.MONTH)+1;
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds 168 cells ordered by hour and then by weekday, so index 15 is hour 2, Monday (15 / 7
	 * = 2, 15 % 7 = 1). The -7 after each row returns the calendar to Sunday, and it stays there.
	 */
	public void setWeekView() {
		try{
			ArrayList<DateTimeVO> result = new ArrayList<DateTimeVO>();
			int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
			calendar.add(Calendar.DATE, -dayOfWeek+1);
			for(int i=0;i<24;i++) {
				for(int j=1;j<8;j++) {
					DateTimeVO dt = new DateTimeVO();
					dt.setYear(calendar.get(Calendar.YEAR));
					dt.setMonth(calendar.get(Calendar.MONTH) + 1);
					dt.setDay(calendar.get(Calendar.DATE));
					dt.setHour(i);
					result.add(dt);
					calendar.add(Calendar.DATE, 1);
				}
				calendar.add(Calendar.DATE, -7);
			}
			weekGrid.setAdapter(new WeekGridAdapter(this, R.layout.item_week_layout, 
					result, allEvents, weekGrid, handler));
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * The calendar is not reset, so the list opens on whatever month the anchor holds.
	 */
	public void showCalendarList() {
		try {
			loadingBar.setVisibility(View.VISIBLE);
			calendarView.setVisibility(View.GONE);
			calendarListView.setVisibility(View.VISIBLE);
			this.viewMode = 2;
			getEvents(getParamTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The anchor's current date is saved as the selection before it is pinned to day 1, so the
	 * highlight lands on that date (today on first load).
	 */
	public void showCalendarMonth() {
		try {
			calendarView.setVisibility(View.VISIBLE);
			calendarListView.setVisibility(View.GONE);
			monthGrid.setVisibility(View.VISIBLE);
			weekGrid.setVisibility(View.GONE);
			AppConstants.selected_year = calendar.get(Calendar.YEAR);
			AppConstants.selected_month = calendar.get(Calendar.MONTH) + 1;
			AppConstants.selected_day = calendar.get(Calendar.DATE);
			calendar.set(Calendar.DATE, 1);
			setMonthTitle();
			this.viewMode = 1;
			this.isFirstLoad = true;
			handler.sendEmptyMessage(2);
			loadingBar.setVisibility(View.VISIBLE);
			getEvents(getParamTime());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void showCalendarWeek() {
		try {
			monthGrid.setVisibility(View.GONE);
			weekGrid.setVisibility(View.VISIBLE);
			// Week view always restarts at the current week, whatever month was showing.
			calendar = Calendar.getInstance();
			setWeekTitle(calendar);
			this.viewMode = 0;
			this.isFirstLoad = true;
			handler.sendEmptyMessage(2);
			loadingBar.setVisibility(View.VISIBLE);
			getEvents(getParamTime());
		}
		catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Bubble sort done in place by start day, then hour, then minute. It compares days only, so
	 * all events must share one year and month. A same-day event with allday 1 swaps past its
	 * right neighbour whatever the hours.
	 */
	public ArrayList<EventVO> sortArrEvents(ArrayList<EventVO> events) {
		try {
			if (events.size() > 0) {
				for(int i = 1; i < events.size(); ++i){
					for(int j = 0; j < events.size()-i; ++j){
						if(events.get(j).getS_day() > events.get(j+1).getS_day()){
							EventVO temp;
							temp = events.get(j);
							events.set(j, events.get(j+1));
							events.set(j+1, temp);
						} else if(events.get(j).getS_day() == events.get(j+1).getS_day() 
								&& events.get(j).getAllday() == 1){
							EventVO temp;
							temp = events.get(j);
							events.set(j, events.get(j+1));
							events.set(j+1, temp);
						} else if(events.get(j).getS_day() == events.get(j+1).getS_day() 
								&& events.get(j).getS_hour() > events.get(j+1).getS_hour()){
							EventVO temp;
							temp = events.get(j);
							events.set(j, events.get(j+1));
							events.set(j+1, temp);
						} else if(events.get(j).getS_day() == events.get(j+1).getS_day() 
								&& events.get(j).getS_hour() == events.get(j+1).getS_hour()
								&& events.get(j).getS_minute() > events.get(j+1).getS_minute()){
							EventVO temp;
							temp = events.get(j);
							events.set(j, events.get(j+1));
							events.set(j+1, temp);
						}
					}
				}
			}
			
			// Points scrollPosition at the first event dated today, or else the first later event
			// in the current month. With today being day 10 and sorted days 3, 8 and 12, the
			// position is 2.
			Calendar cal = Calendar.getInstance();
			for(int i=0;i<events.size();i++) {
				if(events.get(i).getS_year() == cal.get(Calendar.YEAR) 
					&& events.get(i).getS_month() == cal.get(Calendar.MONTH) + 1 
					&& events.get(i).getS_day() == cal.get(Calendar.DATE)) {
					scrollPosition = i;
					break;
				}
				else if(events.get(i).getS_year() == cal.get(Calendar.YEAR)
						&& events.get(i).getS_month() == cal.get(Calendar.MONTH) + 1
						&& events.get(i).getS_day() > cal.get(Calendar.DATE)) {
					scrollPosition = i;
					break;
				}
			}
			
		}
		catch(Exception e) {
			e.printStackTrace();
		}
		return events;
	}
	
	/**
	 * Renders one row per event in the order given. getItem returns the position, not the event.
	 */
	class EventListAdapter extends BaseAdapter {
		private ArrayList<EventVO> events;
		EventViewHolder holder;
		class EventViewHolder {
			public View view_item_event_list_bg;
			public TextView tv_item_event_list_title;
			public TextView tv_item_event_list_time;
		}
		
		public EventListAdapter(ArrayList<EventVO> events) {
			this.events = events;
		}

		@Override
		public int getCount() {
			return this.events.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the view holder stored as the tag of recycled rows. Any exception is
			// swallowed and the row is returned as far as it got filled.
			try{
				if (convertView == null) {
					convertView = (View) inflater.inflate(
							R.layout.item_event_list_layout, null);
					holder = new EventViewHolder();
					holder.view_item_event_list_bg = (View) convertView.findViewById(R.id.view_item_event_list_color);
					holder.tv_item_event_list_title = (TextView) convertView.findViewById(R.id.tv_item_event_list_title);
					holder.tv_item_event_list_time = (TextView) convertView.findViewById(R.id.tv_item_event_list_time);
					convertView.setTag(holder);
				} else {
					holder = (EventViewHolder) convertView.getTag();
				}
			
				// Each row's colour bar follows themeColor, and the time text comes from getTime.
				holder.view_item_event_list_bg.setBackgroundColor(Color.parseColor(themeColor));
				holder.tv_item_event_list_title.setText(events.get(position).getTitle());
				holder.tv_item_event_list_time.setText(getTime(events.get(position).getS_month(), events.get(position).getS_day(), 
						events.get(position).getS_hour(), events.get(position).getS_minute(), events.get(position).getAllday()));
			}
			catch(Exception e) {
			}
			return convertView;
		}
	}
}
