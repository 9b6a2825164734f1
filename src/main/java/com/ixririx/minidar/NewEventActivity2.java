package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.alarm.AlarmReceiver;
import com.ixririx.minidar.amazonaws.storage.AwsClientManager;
import com.ixririx.minidar.amazonaws.storage.S3Helper;
import com.ixririx.minidar.category.CategoryItems;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.eim2.EimEntryBuilder;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.AlarmVO;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.UserVO;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.Period;
import org.joda.time.PeriodType;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

/**
 * 일정 등록/수정 화면. Opens empty on the day it is given (year, month 1-12, date) from the
 * calendar tab, the day dialog and the recommend tab, or filled with an event from
 * EventViewActivity (editMode). Every row of the form opens its own dialog, whose listeners write
 * back into the fields here; saving posts a new event (EventCreateTask), puts an edited one
 * (EventUpdateTask), or for a repeating event uploads the scope chosen in the occurrence dialog
 * (UploadEventThread: this one, this and following, all).
 */
public class NewEventActivity2 extends Activity implements View.OnClickListener {

	/** Minutes before the start for alarm rows 1-8; index 0 means no alarm. */
	static final int[] ALARM_MINUTES = { 0, 0, 5, 10, 30, 60, 120, 1440, 2880 };
	/** Rules for repeat rows 0-4; index 5 means the event does not repeat. */
	static final String[] REPEAT_RULES = { "FREQ=DAILY", "FREQ=WEEKLY", "FREQ=WEEKLY;INTERVAL=2", "FREQ=MONTHLY", "FREQ=YEARLY" };

	NewEventHandler handler = new NewEventHandler(this);
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	AlertDialog dialog;
	AlertDialog imageDialog;
	ProgressDialog progressDialog;

	// 수정 관련
	boolean editMode;
	boolean editOccurrence;
	int spareCounter = -1;
	int editScope = -1;
	String eventUid = "";
	String recurrenceId = "";
	long masterDtStartMillis;
	long originalStartMillis;

	// 캘린더
	String collectionUid = "";
	/** The calendar the edited event is in; EventUpdateTask moves the event when it differs. */
	String lockUnderline = "";
	String calendarTitle = "";
	String calendarColor = "#e12128";
	int calendarVisible = 1;
	ArrayList<CollectionVO> collections = new ArrayList<CollectionVO>();
	CalendarAdapter listAdapter;

	// 내용
	String eventTitle = "";
	String content = "";
	String contentDraft = "";
	String location = "";
	String editedTitle = "";
	String editedLocation = "";
	String lockType = "PUBLIC";
	int timesquareFlag = 0;
	String attachUrl = "";
	String imageName = "";

	// 시간
	Calendar startCalendar;
	Calendar endCalendar;
	Calendar monthCalendar;
	Calendar repeatEndCalendar;
	int pickMode = 0;
	int allDayFlag = 0;
	boolean pendingFlagTwo = false;

	// 반복, 알람, 분류
	int repeatIndex = 5;
	int originalRepeatIndex = 5;
	boolean repeatEndEnabled = false;
	int alarmIndex = 0;
	int categoryIndex = 0;
	String categoryTitle = "";
	String categories = "";
	CategoryItems categoryData;
	CategoryAdapter categoryAdapter;

	// 친구
	ArrayList<UserVO> friendList = new ArrayList<UserVO>();
	ArrayList<UserVO> shareFriendsList = new ArrayList<UserVO>();
	FriendListAdapter friendAdapter;
	ListView friendListView;
	EditText friendSearchEditText;
	LinearLayout friendContainer;
	HorizontalScrollView friendScrollView;
	TextView friendText;
	ImageView friendAddIcon;
	ImageView friendRemoveIcon;

	// 화면
	EditText titleEditText;
	TextView startDateText, startTimeText, startNoonText, endDateText, endTimeText, endNoonText;
	TextView repeatText, alarmText, categoryText, calendarText, locationText, contentText, lockText;
	View calendarColorView;
	ImageView calendarVisibleIcon;
	View photoPreviewLayout;
	ImageView photoPreview;
	TextView photoText;
	Bitmap photoBitmap;
	Bitmap thumbBitmap;

	// 다이얼로그 화면
	EditText hourEditText, minuteEditText, contentEditText, locationEditText;
	View insertTimeLayout;
	View dialogView;
	ImageView repeatEndCheck;
	View repeatEndDateLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_new_event);

			prefs = getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();
			if (MainActivity.dbAdapter == null) {
				MainActivity.dbAdapter = new LocalDatabase(getApplicationContext());
			}
			MainActivity.dbAdapter.open();

			categoryData = new CategoryItems(this);

			titleEditText = (EditText) findViewById(R.id.et_new_event_title);
			startDateText = (TextView) findViewById(R.id.tv_new_event_start_date);
			startTimeText = (TextView) findViewById(R.id.tv_new_event_start_time);
			startNoonText = (TextView) findViewById(R.id.tv_new_event_start_noon);
			endDateText = (TextView) findViewById(R.id.tv_new_event_end_date);
			endTimeText = (TextView) findViewById(R.id.tv_new_event_end_time);
			endNoonText = (TextView) findViewById(R.id.tv_new_event_end_noon);
			repeatText = (TextView) findViewById(R.id.tv_new_event_repeat);
			alarmText = (TextView) findViewById(R.id.tv_new_event_alarm);
			categoryText = (TextView) findViewById(R.id.tv_new_event_category);
			calendarText = (TextView) findViewById(R.id.tv_new_event_cal);
			calendarColorView = findViewById(R.id.view_new_event_cal_color);
			calendarVisibleIcon = (ImageView) findViewById(R.id.iv_new_event_cal_visible);
			locationText = (TextView) findViewById(R.id.tv_new_event_location);
			contentText = (TextView) findViewById(R.id.tv_new_event_content);
			lockText = (TextView) findViewById(R.id.tv_new_event_lock);
			friendText = (TextView) findViewById(R.id.tv_new_event_friend);
			friendScrollView = (HorizontalScrollView) findViewById(R.id.hsv_new_event_friend);
			friendContainer = (LinearLayout) findViewById(R.id.ll_new_event_friend_container);
			friendAddIcon = (ImageView) findViewById(R.id.iv_new_event_friend_add);
			friendRemoveIcon = (ImageView) findViewById(R.id.iv_new_event_friend_remove);
			photoText = (TextView) findViewById(R.id.tv_new_event_photo);
			photoPreviewLayout = findViewById(R.id.rl_new_event_photo_preview);
			photoPreview = (ImageView) findViewById(R.id.iv_new_event_photo_preview);

			int[] clickable = { R.id.iv_new_event_cancel, R.id.tv_new_event_save, R.id.ll_new_event_time_layout,
					R.id.ll_new_event_repeat_layout, R.id.ll_new_event_alarm_layout, R.id.ll_new_event_category_layout,
					R.id.ll_new_event_cal_layout, R.id.ll_new_event_location_layout, R.id.ll_new_event_content_layout,
					R.id.ll_new_event_lock_layout, R.id.ll_new_event_friend_layout, R.id.iv_new_event_friend_add,
					R.id.iv_new_event_friend_remove, R.id.tv_new_event_photo, R.id.iv_new_event_photo_remove };
			for (int id : clickable) {
				findViewById(id).setOnClickListener(this);
			}

			loadCollections();
			loadFriends();
			initData(getIntent());

			handler.sendEmptyMessage(10);
			setRepeatLayout();
			setLockLayout();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A new event starts on the day it was opened for, at the next full hour, one hour long. An
	 * edited event takes every value the event screen passed.
	 */
	void initData(Intent intent) {
		editMode = intent.getBooleanExtra("editMode", false);
		startCalendar = Calendar.getInstance();
		startCalendar.set(Calendar.SECOND, 0);
		startCalendar.set(Calendar.MILLISECOND, 0);

		if (!editMode) {
			if (intent.hasExtra("year")) {
				startCalendar.set(intent.getIntExtra("year", startCalendar.get(Calendar.YEAR)),
						intent.getIntExtra("month", startCalendar.get(Calendar.MONTH) + 1) - 1,
						intent.getIntExtra("date", startCalendar.get(Calendar.DATE)));
			}
			startCalendar.add(Calendar.HOUR_OF_DAY, 1);
			startCalendar.set(Calendar.MINUTE, 0);
			endCalendar = (Calendar) startCalendar.clone();
			endCalendar.add(Calendar.HOUR_OF_DAY, 1);
			if (intent.getBooleanExtra("isTimeSquare", false)) {
				timesquareFlag = 1;
			}
			// 최근 사용한 캘린더
			setDefaultCollection(prefs.getString("latest_collection_uid", ""));
		} else {
			eventUid = intent.getStringExtra("eventUid");
			recurrenceId = intent.getStringExtra("recurrenceId") == null ? "" : intent.getStringExtra("recurrenceId");
			editScope = intent.getIntExtra("editScope", -1);
			masterDtStartMillis = intent.getLongExtra("masterDtStartMillis", 0);
			allDayFlag = intent.getBooleanExtra("allDay", false) ? 1 : 0;
			startCalendar.setTimeInMillis(intent.getLongExtra("startMillis", startCalendar.getTimeInMillis()));
			originalStartMillis = startCalendar.getTimeInMillis();
			endCalendar = Calendar.getInstance();
			endCalendar.setTimeInMillis(intent.getLongExtra("endMillis", startCalendar.getTimeInMillis()));

			eventTitle = nvl(intent.getStringExtra("title"));
			titleEditText.setText(eventTitle);
			if (nvl(intent.getStringExtra("location")).length() > 0) {
				setLocationLayout(intent.getStringExtra("location"));
			}
			if (nvl(intent.getStringExtra("content")).length() > 0) {
				setContentLayout(intent.getStringExtra("content"));
			}
			attachUrl = nvl(intent.getStringExtra("attach"));
			if (attachUrl.length() > 0) {
				new BitmapLoaderThread(this, attachUrl, new BitmapFactory.Options(), 18).start();
			}
			if (intent.getStringExtra("lockType") != null) {
				lockType = intent.getStringExtra("lockType");
			}
			timesquareFlag = intent.getIntExtra("recommend", 0);

			String rrule = nvl(intent.getStringExtra("rrule"));
			repeatIndex = 5;
			for (int i = REPEAT_RULES.length - 1; i >= 0; i--) {
				if (rrule.startsWith(REPEAT_RULES[i]) && (i != 1 || !rrule.contains("INTERVAL=2"))) {
					repeatIndex = i;
					break;
				}
			}
			originalRepeatIndex = repeatIndex;
			int until = rrule.indexOf("UNTIL=");
			if (until >= 0) {
				repeatEndEnabled = true;
				repeatEndCalendar = Calendar.getInstance();
				String date = rrule.substring(until + 6);
				repeatEndCalendar.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(4, 6)) - 1,
						Integer.parseInt(date.substring(6, 8)));
			}

			String category = nvl(intent.getStringExtra("categories"));
			for (int i = 1; i < categoryData.spinnerValues.length; i++) {
				if (categoryData.spinnerValues[i].equals(category)) {
					categoryIndex = i;
					categoryTitle = categoryData.spTitle[i];
					categories = category;
					setCategoryLayout();
				}
			}

			setDefaultCollection(nvl(intent.getStringExtra("collectionUid")));
			lockUnderline = collectionUid;
			loadAlarm();
		}
		monthCalendar = (Calendar) startCalendar.clone();
	}

	static String nvl(String text) {
		return text == null ? "" : text;
	}

	/** The calendars the user may write to; the one with this uid, else the first, is selected. */
	void loadCollections() {
		collections.clear();
		Cursor c = MainActivity.dbAdapter.getCollections_edit();
		while (c.moveToNext()) {
			CollectionVO vo = new CollectionVO(c.getString(c.getColumnIndex("collection_uid")), c.getString(c.getColumnIndex("collection_title")),
					c.getString(c.getColumnIndex("collection_color")), 0, c.getInt(c.getColumnIndex("collection_visible")));
			collections.add(vo);
		}
		c.close();
	}

	void setDefaultCollection(String uid) {
		CollectionVO chosen = null;
		for (CollectionVO vo : collections) {
			if (vo.getUid().equals(uid)) {
				chosen = vo;
			}
		}
		if (chosen == null && collections.size() > 0) {
			chosen = collections.get(0);
		}
		if (chosen == null) {
			collectionUid = uid;
			return;
		}
		for (CollectionVO vo : collections) {
			vo.setSelect(vo == chosen ? 1 : 0);
		}
		collectionUid = chosen.getUid();
		setCalendarLayout(chosen.getTitle(), chosen.getColor(), chosen.getVisible());
	}

	void loadFriends() {
		friendList.clear();
		Cursor c = MainActivity.dbAdapter.getFriends();
		while (c.moveToNext()) {
			friendList.add(new UserVO(c.getString(0), c.getString(1), c.getString(2), c.getString(5), false, false));
		}
		c.close();
	}

	/** An alarm already set for the edited event is shown as its row. */
	void loadAlarm() {
		Cursor c = MainActivity.dbAdapter.getAlarmData(eventUid);
		if (c.moveToFirst()) {
			Calendar alarm = Calendar.getInstance();
			alarm.set(c.getInt(3), c.getInt(4) - 1, c.getInt(5), c.getInt(6), c.getInt(7), 0);
			alarm.set(Calendar.MILLISECOND, 0);
			long before = (startCalendar.getTimeInMillis() - alarm.getTimeInMillis()) / 60000;
			for (int i = 1; i < ALARM_MINUTES.length; i++) {
				if (ALARM_MINUTES[i] == before) {
					alarmIndex = i;
					setAlarmLayout();
				}
			}
		}
		c.close();
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_new_event_cancel:
				new AlertDialog.Builder(this).setMessage(getString(R.string.new_event_cancel_message))
						.setPositiveButton(getString(R.string.yes), new FinishDialogClickListener(this))
						.setNegativeButton(getString(R.string.no), new NoOpDialogClickListener(this)).show();
				break;
			case R.id.tv_new_event_save:
				save();
				break;
			case R.id.ll_new_event_time_layout:
				showDateTimeDialog();
				break;
			case R.id.ll_new_event_repeat_layout:
				showRepeatDialog();
				break;
			case R.id.ll_new_event_alarm_layout:
				showAlarmDialog();
				break;
			case R.id.ll_new_event_category_layout:
				showCategoryDialog();
				break;
			case R.id.ll_new_event_cal_layout:
				showCalendarDialog();
				break;
			case R.id.ll_new_event_location_layout:
				showLocationDialog();
				break;
			case R.id.ll_new_event_content_layout:
				showContentDialog();
				break;
			case R.id.ll_new_event_lock_layout:
				showLockDialog();
				break;
			case R.id.ll_new_event_friend_layout:
			case R.id.iv_new_event_friend_add:
				showFriendDialog();
				break;
			case R.id.iv_new_event_friend_remove:
				for (UserVO user : friendList) {
					user.setCheck(false);
				}
				setFriendLayout();
				break;
			case R.id.tv_new_event_photo:
				showImageDialog();
				break;
			case R.id.iv_new_event_photo_remove:
				attachUrl = "";
				handler.sendEmptyMessage(12);
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/////////////////////////////////////////////////////////
	// 저장
	/////////////////////////////////////////////////////////

	void save() {
		eventTitle = titleEditText.getText().toString().trim();
		if (eventTitle.length() == 0) {
			handler.sendEmptyMessage(23);
			return;
		}
		if (editMode && originalRepeatIndex != 5 && editScope < 0) {
			// 반복 일정: 수정 범위 선택
			showOccurrenceDialog();
			return;
		}
		progressDialog = ProgressDialog.show(this, getString(R.string.wait_please), getString(R.string.new_event_saving), true, false);
		if (!editMode) {
			new EventCreateTask(this, uploadImage(), UUID.randomUUID().toString(), "").start();
		} else if (originalRepeatIndex == 5) {
			new EventUpdateTask(this, eventUid, uploadImage()).start();
		} else {
			spareCounter = editScope;
			switch (editScope) {
			case 0:
				setOccEditThis();
				break;
			case 1:
				setOccEditThisAndFuture();
				break;
			default:
				setOccEditAll();
				break;
			}
		}
	}

	/** Puts a newly picked photo into S3 and returns the attachment to send. */
	String uploadImage() {
		if (photoBitmap == null) {
			return attachUrl;
		}
		try {
			if (AppConstants.clientManager == null) {
				AppConstants.clientManager = new AwsClientManager(getSharedPreferences("amazonaws", Activity.MODE_PRIVATE));
			}
			S3Helper.createObjectForBucket(getImageName(), "t_" + getImageName(), photoBitmap);
			return photoUrl(getImageName());
		} catch (Exception e) {
			e.printStackTrace();
			return attachUrl;
		}
	}

	/** The server hands out the photos put into S3 under /photo/. */
	static String photoUrl(String imageName) {
		return AppConstants.SERVER_MAIN + "/photo/" + imageName;
	}

	String getImageName() {
		if (photoBitmap == null) {
			return "";
		}
		if (imageName.length() == 0) {
			imageName = "e_" + AppConstants.mUid + "_" + System.currentTimeMillis() + ".jpg";
		}
		return imageName;
	}

	void showOccurrenceDialog() {
		View view = View.inflate(this, R.layout.dialog_edit_occurrence, null);
		OccurrenceEditClickListener listener = new OccurrenceEditClickListener(this);
		view.findViewById(R.id.dialog_edit_occurrence_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_this).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_future).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_edit_occurrence_all).setOnClickListener(listener);
		dialog = new AlertDialog.Builder(this).setView(view).create();
		dialog.show();
	}

	/** Builds the event of the form as an app entry, under the given uid. */
	Event buildEvent(String uid, boolean withRule) {
		Event event = new Event();
		event.setUid(uid);
		event.setDisplayName(eventTitle);
		event.setBody(content);
		event.setRecommend(timesquareFlag == 1);
		event.getModby().setUserid(AppConstants.mLogin);
		event.getModby().setAction(500);
		ArrayList<String> users = new ArrayList<String>();
		for (UserVO user : friendList) {
			if (user.isCheck()) {
				users.add(user.getUsername());
			}
		}
		event.setUsers(users);
		DateTimeZone zone = allDayFlag == 1 ? DateTimeZone.UTC : DateTimeZone.getDefault();
		DateTime start = new DateTime(startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1,
				startCalendar.get(Calendar.DATE), allDayFlag == 1 ? 0 : startCalendar.get(Calendar.HOUR_OF_DAY),
				allDayFlag == 1 ? 0 : startCalendar.get(Calendar.MINUTE), zone);
		event.getStamp().setDtStart(start);
		event.getStamp().setAllDay(allDayFlag == 1);
		event.getStamp().setHasTime(allDayFlag != 1);
		event.getStamp().setDuration(allDayFlag == 1 ? getAlldayDuration(startCalendar, endCalendar) : getDuration());
		event.getStamp().setLocation(location);
		event.getStamp().setClazz(lockType);
		if (categoryIndex != 0 && categories.length() > 0) {
			event.getStamp().setCategories(categories);
		}
		ArrayList<String> attach = new ArrayList<String>();
		if (attachUrl.length() > 0) {
			attach.add(attachUrl);
		}
		event.getStamp().setAttach(attach);
		if (withRule && repeatIndex != 5) {
			try {
				event.getStamp().setrRule(new com.google.ical.values.RRule("RRULE:" + getRepeat()));
			} catch (java.text.ParseException e) {
				e.printStackTrace();
			}
		}
		return event;
	}

	String masterUid() {
		return eventUid.contains("%3A") ? eventUid.substring(0, eventUid.indexOf("%3A")) : eventUid;
	}

	/** 이 일정만: the occurrence leaves the series and comes back as an event of its own. */
	void setOccEditThis() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.wait_please), getString(R.string.new_event_saving), true, false);
		}
		attachUrl = uploadImage();
		editOccurrence = true;
		repeatIndex = 5;
		String newUid = UUID.randomUUID().toString();
		String entry = EimEntryBuilder.getInstance().itemToAtomEntry(buildEvent(newUid, false));
		Event occurrence = new Event();
		occurrence.setUid(eventUid);
		((MinidarApplication) getApplication()).removeItem(occurrence, new CollectionVO(lockUnderline), new DeleteOccEventHandler(this, eventUid));
		new UploadEventThread(this, newUid, entry).start();
	}

	/** 이후 일정 모두: the series ends before this occurrence and goes on as a new series. */
	void setOccEditThisAndFuture() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.wait_please), getString(R.string.new_event_saving), true, false);
		}
		attachUrl = uploadImage();
		eventUid = masterUid();
		String entry = EimEntryBuilder.getInstance().itemToAtomEntry(buildEvent(UUID.randomUUID().toString(), true));
		new UploadEventThread(this, eventUid, entry).start();
	}

	/** 모든 일정: the series is put again; its start moves by as much as this occurrence was moved. */
	void setOccEditAll() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog == null || !progressDialog.isShowing()) {
			progressDialog = ProgressDialog.show(this, getString(R.string.wait_please), getString(R.string.new_event_saving), true, false);
		}
		attachUrl = uploadImage();
		if (masterDtStartMillis != 0 && originalStartMillis != 0) {
			long shift = originalStartMillis - masterDtStartMillis;
			startCalendar.setTimeInMillis(startCalendar.getTimeInMillis() - shift);
			endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() - shift);
		}
		eventUid = masterUid();
		String entry = EimEntryBuilder.getInstance().itemToAtomEntry(buildEvent(eventUid, true));
		new UploadEventThread(this, eventUid, entry).start();
	}

	/** Posts the given entry into the chosen calendar (the edited occurrence as a new event). */
	void newEventUpload(String imageName, String uid, String entry) {
		new EventCreateTask(this, imageName.length() > 0 ? photoUrl(imageName) : attachUrl, uid, entry).start();
	}

	String escapeString(String text) {
		if (text == null) {
			return "";
		}
		return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\r", "").replace("\n", "\\n");
	}

	/** Length of a timed event as an ISO period, for example PT1H30M or P1DT2H. */
	String getDuration() {
		long millis = Math.max(0, endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis());
		return new Period(millis, PeriodType.dayTime()).normalizedStandard(PeriodType.dayTime()).toString();
	}

	/** Length of an all-day event in whole days, counting both the first and the last day. */
	String getAlldayDuration(Calendar start, Calendar end) {
		Calendar s = Calendar.getInstance();
		s.clear();
		s.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DATE));
		Calendar e = Calendar.getInstance();
		e.clear();
		e.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DATE));
		long days = Math.round((e.getTimeInMillis() - s.getTimeInMillis()) / 86400000.0) + 1;
		return "P" + Math.max(1, days) + "D";
	}

	/** The rule of the chosen repeat row, with the end day when one is set. */
	String getRepeat() {
		if (repeatIndex < 0 || repeatIndex >= REPEAT_RULES.length) {
			return "";
		}
		String rule = REPEAT_RULES[repeatIndex];
		if (repeatEndEnabled && repeatEndCalendar != null) {
			rule += ";UNTIL=" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(repeatEndCalendar.getTime())
					+ (allDayFlag == 1 ? "" : "T235959");
		}
		return rule;
	}

	/** The display alarm record of the entry, or nothing when no alarm is chosen. */
	String getAlarm(String uid) {
		if (alarmIndex == 0) {
			return "";
		}
		return ",\"displayAlarm\":{\"prefix\":\"displayAlarm\",\"ns\":\"http://osafoundation.org/eim/displayAlarm/0\","
				+ "\"key\":{\"uuid\":[\"text\",\"" + uid + "\"]},\"fields\":{\"description\":[\"text\",\"" + escapeString(eventTitle) + "\"],"
				+ "\"trigger\":[\"text\",\"-PT" + ALARM_MINUTES[alarmIndex] + "M\"],\"duration\":[\"text\",null],\"repeat\":[\"integer\",null]}}";
	}

	/** Keeps a new single event in the local calendar table. */
	void insertToDb(String uid) {
		EventVO vo = new EventVO(uid, eventTitle, collectionUid, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1,
				startCalendar.get(Calendar.DATE), startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE),
				startCalendar.getTimeInMillis(), endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH) + 1,
				endCalendar.get(Calendar.DATE), endCalendar.get(Calendar.HOUR_OF_DAY), endCalendar.get(Calendar.MINUTE),
				endCalendar.getTimeInMillis(), allDayFlag, calendarColor, attachUrl, AppConstants.mTimezone, alarmIndex,
				String.valueOf(System.currentTimeMillis() / 1000));
		MainActivity.dbAdapter.insert(vo, collectionUid);
	}

	/**
	 * Schedules the alarm of the event through AlarmManager: AlarmReceiver gets the event uid at
	 * the chosen time before its start, under the id of its row in the alarm table. An earlier
	 * alarm of the same event is replaced. Nothing is scheduled while alarms are turned off in
	 * the alarm settings, or when the time has already passed.
	 */
	void setEventAlarm(String uid) {
		if (!prefs.getBoolean("push_alarm", true)) {
			return;
		}
		Calendar alarm = (Calendar) startCalendar.clone();
		if (allDayFlag == 1) {
			alarm.set(Calendar.HOUR_OF_DAY, 9);
			alarm.set(Calendar.MINUTE, 0);
		}
		alarm.add(Calendar.MINUTE, -ALARM_MINUTES[alarmIndex]);
		if (alarm.getTimeInMillis() < System.currentTimeMillis()) {
			handler.sendEmptyMessage(22);
			return;
		}
		AlarmManager am = (AlarmManager) getSystemService(ALARM_SERVICE);
		Cursor old = MainActivity.dbAdapter.getAlarmId(uid);
		while (old.moveToNext()) {
			am.cancel(alarmIntent(old.getInt(0), uid));
		}
		old.close();
		MainActivity.dbAdapter.deleteAlarm(uid);

		AlarmVO vo = new AlarmVO(0, uid, eventTitle, startCalendar.get(Calendar.YEAR), startCalendar.get(Calendar.MONTH) + 1,
				startCalendar.get(Calendar.DATE), startCalendar.get(Calendar.HOUR_OF_DAY), startCalendar.get(Calendar.MINUTE));
		int alarmId = (int) MainActivity.dbAdapter.insert(vo);
		am.set(AlarmManager.RTC_WAKEUP, alarm.getTimeInMillis(), alarmIntent(alarmId, uid));
	}

	PendingIntent alarmIntent(int alarmId, String uid) {
		Intent intent = new Intent(getApplicationContext(), AlarmReceiver.class);
		intent.putExtra("alarmEventUid", uid);
		return PendingIntent.getBroadcast(getApplicationContext(), alarmId, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/** The newest event of mine is what friends see as my plans. */
	void setPlans(String title, String uid, String startDate, String endDate) {
		AppConstants.mPlansTitle = title;
		AppConstants.mPlansUid = uid;
		AppConstants.mPlansStartDate = startDate;
		AppConstants.mPlansEndDate = endDate;
		prefsEditor.putString("plans_title", title);
		prefsEditor.putString("plans_uid", uid);
		prefsEditor.putString("plans_start_date", startDate);
		prefsEditor.putString("plans_end_date", endDate);
		prefsEditor.commit();
	}

	/////////////////////////////////////////////////////////
	// 시간
	/////////////////////////////////////////////////////////

	Calendar pickedCalendar() {
		return pickMode == 1 ? endCalendar : startCalendar;
	}

	void showDateTimeDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_date_time, null);
		DateTimePickerClickListener listener = new DateTimePickerClickListener(this);
		int[] ids = { R.id.iv_next, R.id.iv_prev, R.id.tv_now, R.id.iv_dialog_set_time_cancel, R.id.rl_dialog_time_start_layout,
				R.id.rl_dialog_time_end_layout, R.id.tv_allday, R.id.tv_insert_am, R.id.tv_insert_pm, R.id.tv_date_time_picker_confirm };
		for (int id : ids) {
			dialogView.findViewById(id).setOnClickListener(listener);
		}
		hourEditText = (EditText) dialogView.findViewById(R.id.et_dialog_time_hour);
		minuteEditText = (EditText) dialogView.findViewById(R.id.et_dialog_time_minute);
		insertTimeLayout = dialogView.findViewById(R.id.ll_dialog_time_insert_layout);
		hourEditText.addTextChangedListener(new HourTextWatcher(this));
		minuteEditText.addTextChangedListener(new MinuteTextWatcher(this));
		insertTimeLayout.setVisibility(allDayFlag == 1 ? View.GONE : View.VISIBLE);
		pickMode = 0;
		monthCalendar = (Calendar) startCalendar.clone();
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
		printCalendar();
		handler.sendEmptyMessage(9);
	}

	/** Draws the month of monthCalendar in the date-time dialog, with the day being picked marked. */
	void printCalendar() {
		if (dialogView == null || dialogView.findViewById(R.id.ll_dialog_time_days) == null) {
			return;
		}
		TextView month = (TextView) dialogView.findViewById(R.id.tv_dialog_time_month);
		month.setText(new SimpleDateFormat("yyyy.MM", Locale.KOREA).format(monthCalendar.getTime()));
		drawMonth((LinearLayout) dialogView.findViewById(R.id.ll_dialog_time_days), monthCalendar, pickedCalendar(), 8);

		TextView start = (TextView) dialogView.findViewById(R.id.tv_dialog_time_start);
		TextView end = (TextView) dialogView.findViewById(R.id.tv_dialog_time_end);
		start.setText(formatDateTime(startCalendar));
		end.setText(formatDateTime(endCalendar));
		dialogView.findViewById(R.id.rl_dialog_time_start_layout).setSelected(pickMode == 0);
		dialogView.findViewById(R.id.rl_dialog_time_end_layout).setSelected(pickMode == 1);
		boolean pm = pickedCalendar().get(Calendar.AM_PM) == Calendar.PM;
		dialogView.findViewById(R.id.tv_insert_am).setSelected(!pm);
		dialogView.findViewById(R.id.tv_insert_pm).setSelected(pm);
		((TextView) dialogView.findViewById(R.id.tv_allday)).setSelected(allDayFlag == 1);
	}

	/** Fills a container with week rows of day cells; a tap posts the day as arg1 of what. */
	void drawMonth(LinearLayout days, Calendar month, Calendar marked, int what) {
		days.removeAllViews();
		Calendar first = (Calendar) month.clone();
		first.set(Calendar.DATE, 1);
		int offset = first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
		int count = first.getActualMaximum(Calendar.DATE);
		boolean sameMonth = marked != null && marked.get(Calendar.YEAR) == month.get(Calendar.YEAR)
				&& marked.get(Calendar.MONTH) == month.get(Calendar.MONTH);
		LinearLayout row = null;
		for (int cell = 0; cell < offset + count; cell++) {
			if (cell % 7 == 0) {
				row = new LinearLayout(this);
				row.setOrientation(LinearLayout.HORIZONTAL);
				days.addView(row);
			}
			TextView day = new TextView(this);
			day.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			day.setPadding(4, 8, 4, 8);
			if (cell >= offset) {
				final int date = cell - offset + 1;
				day.setText(String.valueOf(date));
				day.setTag(Integer.valueOf(date));
				day.setOnClickListener(new DayCellClickListener(what, date));
				if (sameMonth && marked.get(Calendar.DATE) == date) {
					day.setBackgroundColor(Color.parseColor("#e12128"));
					day.setTextColor(Color.WHITE);
				}
			}
			row.addView(day);
		}
	}

	/** A day cell of a month drawn by drawMonth. */
	class DayCellClickListener implements View.OnClickListener {
		final int what;
		final int date;

		DayCellClickListener(int what, int date) {
			this.what = what;
			this.date = date;
		}

		@Override
		public void onClick(View v) {
			handler.sendMessage(handler.obtainMessage(what, date, 0));
		}
	}

	String formatDateTime(Calendar c) {
		String date = new SimpleDateFormat("yyyy.MM.dd (E)", Locale.KOREA).format(c.getTime());
		if (allDayFlag == 1) {
			return date;
		}
		return date + " " + noon(c) + " " + new SimpleDateFormat("hh:mm", Locale.KOREA).format(c.getTime());
	}

	String noon(Calendar c) {
		return getString(c.get(Calendar.AM_PM) == Calendar.PM ? R.string.pm : R.string.am);
	}

	/** Moves the day being picked to the given day of the month shown; the start takes the end along. */
	void setCalendarDate(int date) {
		long length = endCalendar.getTimeInMillis() - startCalendar.getTimeInMillis();
		Calendar target = pickedCalendar();
		target.set(monthCalendar.get(Calendar.YEAR), monthCalendar.get(Calendar.MONTH), date);
		if (pickMode == 0) {
			endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + Math.max(0, length));
		}
	}

	/** Switching to the end: an end before the start becomes an hour after it. */
	void setEndTime() {
		if (endCalendar.getTimeInMillis() < startCalendar.getTimeInMillis()) {
			endCalendar.setTimeInMillis(startCalendar.getTimeInMillis() + 3600000L);
		}
		monthCalendar = (Calendar) endCalendar.clone();
	}

	void setAm() {
		pickedCalendar().set(Calendar.AM_PM, Calendar.AM);
		handler.sendEmptyMessage(9);
	}

	void setPm() {
		pickedCalendar().set(Calendar.AM_PM, Calendar.PM);
		handler.sendEmptyMessage(9);
	}

	void setMinute(int minute) {
		pickedCalendar().set(Calendar.MINUTE, minute);
		printCalendar();
	}

	/** Shows a time on the form: the date, and unless all day, the hour and AM/PM. */
	void printTime(Calendar c, TextView dateView, TextView timeView, TextView noonView) {
		dateView.setText(new SimpleDateFormat("yyyy.MM.dd (E)", Locale.KOREA).format(c.getTime()));
		if (allDayFlag == 1) {
			timeView.setVisibility(View.GONE);
			noonView.setVisibility(View.GONE);
		} else {
			timeView.setVisibility(View.VISIBLE);
			noonView.setVisibility(View.VISIBLE);
			timeView.setText(new SimpleDateFormat("hh:mm", Locale.KOREA).format(c.getTime()));
			noonView.setText(noon(c));
		}
	}

	/////////////////////////////////////////////////////////
	// 반복
	/////////////////////////////////////////////////////////

	void showRepeatDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_repeat, null);
		RepeatDialogClickListener listener = new RepeatDialogClickListener(this);
		int[] ids = { R.id.iv_dialog_repeat_end_check, R.id.iv_new_event_dialog_repeat_cancel, R.id.ll_dialog_repeat_0_layout,
				R.id.ll_dialog_repeat_1_layout, R.id.ll_dialog_repeat_2_layout, R.id.ll_dialog_repeat_3_layout,
				R.id.ll_dialog_repeat_4_layout, R.id.iv_dialog_repeat_end_date_next, R.id.tv_dialog_repeat_end_date_now,
				R.id.iv_dialog_repeat_end_date_prev, R.id.tv_new_event_dialog_repeat_confirm };
		for (int id : ids) {
			dialogView.findViewById(id).setOnClickListener(listener);
		}
		repeatEndCheck = (ImageView) dialogView.findViewById(R.id.iv_dialog_repeat_end_check);
		repeatEndDateLayout = dialogView.findViewById(R.id.ll_dialog_repeat_end_date_layout);
		if (repeatEndCalendar == null) {
			repeatEndCalendar = (Calendar) startCalendar.clone();
			repeatEndCalendar.add(Calendar.MONTH, 1);
		}
		monthCalendar = (Calendar) repeatEndCalendar.clone();
		repeatEndCheck.setImageResource(repeatEndEnabled ? R.drawable.ic_red_round_check : R.drawable.ic_red_round_check_x);
		repeatEndDateLayout.setVisibility(repeatEndEnabled ? View.VISIBLE : View.GONE);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
		setRepeatDialog();
		setRepeatEndDate();
	}

	/** Marks the chosen repeat row. */
	void setRepeatDialog() {
		if (dialogView == null || dialogView.findViewById(R.id.ll_dialog_repeat_0_layout) == null) {
			return;
		}
		int[] rows = { R.id.ll_dialog_repeat_0_layout, R.id.ll_dialog_repeat_1_layout, R.id.ll_dialog_repeat_2_layout,
				R.id.ll_dialog_repeat_3_layout, R.id.ll_dialog_repeat_4_layout };
		for (int i = 0; i < rows.length; i++) {
			dialogView.findViewById(rows[i]).setSelected(i == repeatIndex);
		}
	}

	/** Draws the month of monthCalendar in the repeat dialog, with the last day of the repeat marked. */
	void setRepeatEndDate() {
		if (dialogView == null || dialogView.findViewById(R.id.ll_dialog_repeat_end_days) == null) {
			return;
		}
		((TextView) dialogView.findViewById(R.id.tv_dialog_repeat_end_date_month))
				.setText(new SimpleDateFormat("yyyy.MM", Locale.KOREA).format(monthCalendar.getTime()));
		((TextView) dialogView.findViewById(R.id.tv_dialog_repeat_end_date))
				.setText(new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(repeatEndCalendar.getTime()));
		drawMonth((LinearLayout) dialogView.findViewById(R.id.ll_dialog_repeat_end_days), monthCalendar, repeatEndCalendar, 20);
	}

	void setRepeatLayout() {
		String[] names = getResources().getStringArray(R.array.new_event_repeat_names);
		String text = names[repeatIndex];
		if (repeatIndex != 5 && repeatEndEnabled && repeatEndCalendar != null) {
			text += " ~ " + new SimpleDateFormat("yyyy.MM.dd", Locale.KOREA).format(repeatEndCalendar.getTime());
		}
		repeatText.setText(text);
	}

	/////////////////////////////////////////////////////////
	// 알람
	/////////////////////////////////////////////////////////

	void showAlarmDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_alarm, null);
		AlarmDialogClickListener listener = new AlarmDialogClickListener(this);
		int[] ids = { R.id.iv_new_event_dialog_alarm_cancel, R.id.ll_dialog_alarm_1_layout, R.id.ll_dialog_alarm_2_layout,
				R.id.ll_dialog_alarm_3_layout, R.id.ll_dialog_alarm_4_layout, R.id.ll_dialog_alarm_5_layout,
				R.id.ll_dialog_alarm_6_layout, R.id.ll_dialog_alarm_7_layout, R.id.ll_dialog_alarm_8_layout,
				R.id.tv_new_event_dialog_alarm_confirm };
		for (int id : ids) {
			dialogView.findViewById(id).setOnClickListener(listener);
		}
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
		setAlarmDialog();
	}

	/** Marks the chosen alarm row. */
	void setAlarmDialog() {
		if (dialogView == null || dialogView.findViewById(R.id.ll_dialog_alarm_1_layout) == null) {
			return;
		}
		int[] rows = { 0, R.id.ll_dialog_alarm_1_layout, R.id.ll_dialog_alarm_2_layout, R.id.ll_dialog_alarm_3_layout,
				R.id.ll_dialog_alarm_4_layout, R.id.ll_dialog_alarm_5_layout, R.id.ll_dialog_alarm_6_layout,
				R.id.ll_dialog_alarm_7_layout, R.id.ll_dialog_alarm_8_layout };
		for (int i = 1; i < rows.length; i++) {
			dialogView.findViewById(rows[i]).setSelected(i == alarmIndex);
		}
	}

	void setAlarmLayout() {
		alarmText.setText(getResources().getStringArray(R.array.new_event_alarm_names)[alarmIndex]);
	}

	/////////////////////////////////////////////////////////
	// 분류
	/////////////////////////////////////////////////////////

	void showCategoryDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_category, null);
		CategoryDialogClickListener listener = new CategoryDialogClickListener(this);
		dialogView.findViewById(R.id.iv_new_event_dialog_category_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.tv_new_event_dialog_category_confirm).setOnClickListener(listener);
		categoryAdapter = new CategoryAdapter(categoryData);
		((ListView) dialogView.findViewById(R.id.lv_new_event_dialog_category)).setAdapter(categoryAdapter);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
	}

	void setCategoryLayout() {
		categoryText.setText(categoryTitle);
	}

	/** Category rows from index 1 (index 0 is the all-categories label of the recommend tab). */
	class CategoryAdapter extends BaseAdapter {
		final NewEventActivity2 activity = NewEventActivity2.this;
		final CategoryItems spinnerData;

		CategoryAdapter(CategoryItems spinnerData) {
			this.spinnerData = spinnerData;
		}

		@Override
		public int getCount() {
			return spinnerData.spinnerValues.length - 1;
		}

		@Override
		public Object getItem(int position) {
			return spinnerData.spinnerValues[position + 1];
		}

		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView != null ? convertView
					: LayoutInflater.from(activity).inflate(R.layout.spinner_category, parent, false);
			int index = position + 1;
			((TextView) view.findViewById(R.id.tv_sp_cg)).setText(spinnerData.spTitle[index]);
			((ImageView) view.findViewById(R.id.iv_sp_cg_icon)).setImageResource(spinnerData.spIcon[index]);
			view.setSelected(index == categoryIndex);
			view.setBackgroundColor(index == categoryIndex ? Color.parseColor("#33e12128") : Color.TRANSPARENT);
			view.setOnClickListener(new SpinnerItemClickListener(this, index));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 캘린더
	/////////////////////////////////////////////////////////

	void showCalendarDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_calendar, null);
		DialogButtonListener listener = new DialogButtonListener(this);
		dialogView.findViewById(R.id.iv_new_event_dialog_cal_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.tv_new_event_dialog_confirm).setOnClickListener(listener);
		listAdapter = new CalendarAdapter(collections);
		((ListView) dialogView.findViewById(R.id.lv_new_event_dialog_cal)).setAdapter(listAdapter);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
	}

	/**
	 * Shows the calendar the event goes into: the row selected in the calendar dialog, or when
	 * none is, the one given.
	 */
	void setCalendarLayout(String title, String color, int visible) {
		for (CollectionVO vo : collections) {
			if (vo.getSelect() == 1) {
				collectionUid = vo.getUid();
				title = vo.getTitle();
				color = vo.getColor();
				visible = vo.getVisible();
			}
		}
		calendarTitle = title;
		calendarColor = color;
		calendarVisible = visible;
		calendarText.setText(title);
		try {
			calendarColorView.setBackgroundColor(Color.parseColor(color));
		} catch (Exception e) {
			calendarColorView.setBackgroundColor(Color.parseColor("#e12128"));
		}
		calendarVisibleIcon.setVisibility(visible == 0 ? View.VISIBLE : View.GONE);
	}

	class CalendarAdapter extends ItemListAdapter<CollectionVO> {
		final NewEventActivity2 activity = NewEventActivity2.this;

		CalendarAdapter(ArrayList<CollectionVO> items) {
			super(items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = calendarRow(activity, items.get(position), convertView, parent);
			view.setOnClickListener(new CalendarSelectClickListener(this, position));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 장소, 내용
	/////////////////////////////////////////////////////////

	void showLocationDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_location, null);
		LocationDialogClickListener listener = new LocationDialogClickListener(this);
		dialogView.findViewById(R.id.iv_new_event_dialog_location_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.tv_new_event_dialog_location_confirm).setOnClickListener(listener);
		locationEditText = (EditText) dialogView.findViewById(R.id.et_new_event_dialog_location);
		locationEditText.setText(location);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
	}

	void setLocationLayout(String text) {
		location = text;
		locationText.setText(text);
	}

	void showContentDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_content, null);
		ContentDialogClickListener listener = new ContentDialogClickListener(this);
		dialogView.findViewById(R.id.iv_new_event_dialog_content_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.tv_new_event_dialog_content_confirm).setOnClickListener(listener);
		contentEditText = (EditText) dialogView.findViewById(R.id.et_new_event_dialog_content);
		contentEditText.setText(contentDraft.length() > 0 ? contentDraft : content);
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.setOnDismissListener(new ContentDismissListener(this));
		dialog.show();
	}

	void setContentLayout(String text) {
		content = text;
		contentText.setText(text);
	}

	/////////////////////////////////////////////////////////
	// 공개 설정
	/////////////////////////////////////////////////////////

	void showLockDialog() {
		dialogView = View.inflate(this, R.layout.dialog_new_event_lock, null);
		LockDialogClickListener listener = new LockDialogClickListener(this);
		int[] ids = { R.id.iv_new_event_dialog_lock_cancel, R.id.ll_dialog_lock_private_layout, R.id.ll_dialog_lock_confidential_layout,
				R.id.ll_dialog_lock_public_layout, R.id.ll_dialog_lock_ts_on_layout, R.id.ll_dialog_lock_ts_off_layout,
				R.id.tv_dialog_lock_confirm };
		for (int id : ids) {
			dialogView.findViewById(id).setOnClickListener(listener);
		}
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
		setLockDialog();
	}

	/** Marks the chosen privacy and whether a public event is recommended. */
	void setLockDialog() {
		if (dialogView == null || dialogView.findViewById(R.id.ll_dialog_lock_private_layout) == null) {
			return;
		}
		dialogView.findViewById(R.id.ll_dialog_lock_private_layout).setSelected(lockType.equals("PRIVATE"));
		dialogView.findViewById(R.id.ll_dialog_lock_confidential_layout).setSelected(lockType.equals("CONFIDENTIAL"));
		dialogView.findViewById(R.id.ll_dialog_lock_public_layout).setSelected(lockType.equals("PUBLIC"));
		dialogView.findViewById(R.id.ll_dialog_lock_ts_on_layout).setSelected(timesquareFlag == 1);
		dialogView.findViewById(R.id.ll_dialog_lock_ts_off_layout).setSelected(timesquareFlag != 1);
	}

	void setLockLayout() {
		int text = lockType.equals("PRIVATE") ? R.string.new_event_lock_private
				: lockType.equals("CONFIDENTIAL") ? R.string.new_event_lock_confidential : R.string.new_event_lock_public;
		lockText.setText(getString(text) + (timesquareFlag == 1 ? " · " + getString(R.string.new_event_lock_ts_on) : ""));
	}

	/////////////////////////////////////////////////////////
	// 친구
	/////////////////////////////////////////////////////////

	void showFriendDialog() {
		if (lockType.equals("PRIVATE")) {
			handler.sendEmptyMessage(16);
			return;
		}
		dialogView = View.inflate(this, R.layout.dialog_new_event_friend, null);
		FriendDialogClickListener listener = new FriendDialogClickListener(this);
		dialogView.findViewById(R.id.iv_new_event_dialog_friend_cancel).setOnClickListener(listener);
		dialogView.findViewById(R.id.iv_new_event_dialog_friend_search_remove).setOnClickListener(listener);
		dialogView.findViewById(R.id.tv_new_event_dialog_friend_confirm).setOnClickListener(listener);
		friendSearchEditText = (EditText) dialogView.findViewById(R.id.et_new_event_dialog_friend_search);
		friendListView = (ListView) dialogView.findViewById(R.id.lv_new_event_dialog_friend);
		initShareFriendList();
		friendSearchEditText.addTextChangedListener(new ShareFriendSearchWatcher(this));
		dialog = new AlertDialog.Builder(this).setView(dialogView).create();
		dialog.show();
	}

	/** Lists every friend again, as when the search box is empty. */
	void initShareFriendList() {
		shareFriendsList.clear();
		shareFriendsList.addAll(friendList);
		friendAdapter = new FriendListAdapter(shareFriendsList);
		friendListView.setAdapter(friendAdapter);
	}

	/** Shows the checked friends on the form, each with its remove button. */
	void setFriendLayout() {
		friendContainer.removeAllViews();
		for (UserVO user : friendList) {
			if (user.isCheck()) {
				RelativeLayout row = (RelativeLayout) View.inflate(this, R.layout.item_new_event_friend, null);
				((TextView) row.findViewById(R.id.tv_item_new_event_friend_name)).setText(user.getName());
				row.findViewById(R.id.iv_item_new_event_friend_remove).setOnClickListener(new ShareUserRemoveListener(this, row, user));
				friendContainer.addView(row);
			}
		}
		boolean any = friendContainer.getChildCount() > 0;
		friendScrollView.setVisibility(any ? View.VISIBLE : View.GONE);
		friendText.setVisibility(any ? View.GONE : View.VISIBLE);
		friendAddIcon.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
		friendRemoveIcon.setVisibility(any ? View.VISIBLE : View.INVISIBLE);
	}

	class FriendListAdapter extends ItemListAdapter<UserVO> {
		final NewEventActivity2 activity = NewEventActivity2.this;

		FriendListAdapter(ArrayList<UserVO> items) {
			super(items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = friendRow(activity, items.get(position), convertView, parent);
			view.setOnClickListener(new CheckItemClickListener(this, position));
			return view;
		}
	}

	/////////////////////////////////////////////////////////
	// 사진
	/////////////////////////////////////////////////////////

	void showImageDialog() {
		View view = View.inflate(this, R.layout.dialog_image_select, null);
		ImageSelectClickListener listener = new ImageSelectClickListener(this);
		view.findViewById(R.id.iv_dialog_image_select_cancel).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_image_select_camera).setOnClickListener(listener);
		view.findViewById(R.id.tv_dialog_image_select_photo).setOnClickListener(listener);
		imageDialog = new AlertDialog.Builder(this).setView(view).create();
		imageDialog.show();
	}

	void takeFromCamera() {
		startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), 0);
	}

	void takeFromGallery() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		try {
			Bitmap picked = null;
			if (requestCode == 0 && data.getExtras() != null) {
				picked = (Bitmap) data.getExtras().get("data");
			} else if (data.getData() != null) {
				Uri uri = data.getData();
				InputStream in = getContentResolver().openInputStream(uri);
				picked = BitmapFactory.decodeStream(in);
				in.close();
			}
			if (picked != null) {
				handler.sendMessage(handler.obtainMessage(17, picked));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** The picked photo, kept at most 1024 pixels for the upload; its preview follows. */
	void setOriginBitmap(Bitmap bitmap) {
		photoBitmap = S3Helper.maxResizeBitmap(bitmap, 1024, 1024);
		setResizeBitmap(S3Helper.maxResizeBitmap(bitmap, 200, 200));
	}

	void setResizeBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return;
		}
		thumbBitmap = bitmap;
		photoPreview.setImageBitmap(bitmap);
		photoPreviewLayout.setVisibility(View.VISIBLE);
		photoText.setVisibility(View.GONE);
	}

	@Override
	protected void onDestroy() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
	}
}
