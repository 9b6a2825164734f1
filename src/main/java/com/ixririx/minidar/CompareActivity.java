/*
 * Shows a six-week month grid above three tabs, each hosting its own activity. initViews wires the
 * month buttons, sets the calendar to the 1st of the current month and registers this activity
 * with AppConstants.recommendObserver. onCreate then reads the intent through initData and calls
 * populateMonth, which fills days and sets a CalendarAdapter on the grid. The prev, now and next
 * buttons move the shared calendar and rebuild the grid. update appends the observer's events and
 * rebuilds the adapter over the current days.
 */
package com.ixririx.minidar;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixririx.minidar.adapter.CalendarAdapter;
import com.ixririx.minidar.tabs.compare.CompareCollectionActivity;
import com.ixririx.minidar.tabs.compare.CompareFriendActivity;
import com.ixririx.minidar.tabs.compare.CompareRecommendActivity;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CalendarDayVO;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Observable;
import java.util.Observer;

public class CompareActivity extends ActivityGroup implements View.OnClickListener, Observer{

	TextView monthTitle;
	ImageView prevButton, nowButton, nextButton;
	TextView sunView, monView, tueView, wedView, thuView, friView, satView;
	GridView calendarGrid;
	Calendar calendar;
	ArrayList<CalendarDayVO> days;

	TabHost tabHost;

	ArrayList<CollectionVO> collections;
	ArrayList<UserVO> members;
	ArrayList<EventVO> events;
	/**
	 * Width, then height, in pixels. Read once in onCreate and passed to every CalendarAdapter.
	 */
	int[] screenSize;

	/**
	 * The calendar passed in must sit on day 1. Then DAY_OF_WEEK gives the month's first weekday,
	 * and stepping back a month and forward again cannot clamp the day. Cells go in as leading
	 * days of the previous month, then every day of this month, then trailing days, 42 in total.
	 */
	private void populateMonth(Calendar calendar, ArrayList<EventVO> events) {

		try {
			days.clear();
			int firstDayOfMonth = calendar.get(Calendar.DAY_OF_WEEK);
			int lastDate = calendar.getActualMaximum(Calendar.DATE);
			calendar.add(Calendar.MONTH, -1);

			int lastDateOfPrevMonth = calendar.getActualMaximum(Calendar.DATE);

			calendar.add(Calendar.MONTH, 1);

			// Gives one to seven leading cells, so a month that starts on Sunday still gets a full
			// leading week. A month starting on Wednesday (4) gets 3 cells; after a 30-day month
			// they hold 28, 29 and 30.
			int prevDate = firstDayOfMonth - 1;
			if (firstDayOfMonth == 1) {
				prevDate += 7;
			}

			// 이전달
			for (int i = 0; i < prevDate; i++) {
				CalendarDayVO calendarDay = new CalendarDayVO();
				calendarDay.setYear(this.calendar.get(Calendar.YEAR) - (this.calendar.get(Calendar.MONTH) == Calendar.JANUARY ? 1 : 0));
				// Leading cells store the previous month, current cells MONTH + 1 and trailing cells
				// the next month. Each cell carries its own month's year across January or December.
				calendarDay.setMonth(this.calendar.get(Calendar.MONTH) == Calendar.JANUARY ? 12 : this.calendar.get(Calendar.MONTH));
				calendarDay.setDay((lastDateOfPrevMonth - prevDate + 1) + i);
				calendarDay.setInMonth(false);
				days.add(calendarDay);
			}

			// 현재달
			for (int i = 1; i <= lastDate; i++) {
				CalendarDayVO calendarDay = new CalendarDayVO();
				calendarDay.setYear(this.calendar.get(Calendar.YEAR));
				calendarDay.setMonth(this.calendar.get(Calendar.MONTH) + 1);
				calendarDay.setDay(i);
				calendarDay.setInMonth(true);
				days.add(calendarDay);

				// The title is the year, a dot and the unpadded month number, so month index 9
				// shows as 10.
				monthTitle.setText(this.calendar.get(Calendar.YEAR) + "." + (this.calendar.get(Calendar.MONTH) + 1));
			}

			// 다음달
			for (int i = 1; i < (42 - (lastDate + prevDate) + 1); i++) {
				CalendarDayVO calendarDay = new CalendarDayVO();
				calendarDay.setYear(this.calendar.get(Calendar.YEAR) + (this.calendar.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : 0));
				calendarDay.setMonth(this.calendar.get(Calendar.MONTH) == Calendar.DECEMBER ? 1 : this.calendar.get(Calendar.MONTH) + 2);
				calendarDay.setDay(i);
				calendarDay.setInMonth(false);
				days.add(calendarDay);
			}

			CalendarAdapter adapter = new CalendarAdapter(getApplicationContext(), R.layout.item_compare_month_layout, days, events, 0, calendarGrid, screenSize);
			calendarGrid.setAdapter(adapter);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private int[] getScreenSize() {
		int[] size = new int[2];
		WindowManager wm = getWindowManager();
		Display display = wm.getDefaultDisplay();
		size[0] = display.getWidth();
		size[1] = display.getHeight();

		return size;
	}

	private void initViews() {

		// Registered here and removed in onDestroy, so update runs for each notification while the
		// activity is alive.
		AppConstants.recommendObserver.addObserver(this);

		calendarGrid = (GridView) findViewById(R.id.gv_compare_view);
		monthTitle = (TextView) findViewById(R.id.tv_month_title);
		prevButton = (ImageView) findViewById(R.id.iv_prev);
		nowButton = (ImageView) findViewById(R.id.iv_now);
		nextButton = (ImageView) findViewById(R.id.iv_next);

		prevButton.setOnClickListener(this);
		nowButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);

		sunView = (TextView) findViewById(R.id.tv_sun);
		monView = (TextView) findViewById(R.id.tv_mon);
		tueView = (TextView) findViewById(R.id.tv_tue);
		wedView = (TextView) findViewById(R.id.tv_wed);
		thuView = (TextView) findViewById(R.id.tv_thu);
		friView = (TextView) findViewById(R.id.tv_fri);
		satView = (TextView) findViewById(R.id.tv_sat);

		days = new ArrayList<CalendarDayVO>();
		calendar = Calendar.getInstance();
		// populateMonth depends on the calendar sitting on the 1st, and the month buttons keep it
		// there.
		calendar.set(Calendar.DAY_OF_MONTH, 1);

		// 태그호스트(추천일정,친구,캘린더) 맨처음에 추천일정이 먼저 보이도록 설정
		tabHost = (TabHost) findViewById(R.id.tab_compare);
		// Tabs whose content is an activity need the local activity manager passed to setup before
		// any addTab.
		tabHost.setup(getLocalActivityManager());

		Intent tab1 = new Intent().setClass(this, CompareRecommendActivity.class);
		TabHost.TabSpec spec1 = tabHost.newTabSpec("recommend");
		spec1.setIndicator("추천 일정");
		spec1.setContent(tab1);
		tabHost.addTab(spec1);

		Intent tab2 = new Intent().setClass(this, CompareFriendActivity.class);
		TabHost.TabSpec spec2 = tabHost.newTabSpec("friend");
		spec2.setIndicator("친구");
		spec2.setContent(tab2);
		tabHost.addTab(spec2);

		Intent tab3 = new Intent().setClass(this, CompareCollectionActivity.class);
		TabHost.TabSpec spec3 = tabHost.newTabSpec("collection");
		spec3.setIndicator("캘린더");
		spec3.setContent(tab3);
		tabHost.addTab(spec3);

		tabHost.setCurrentTab(0);

		collections = new ArrayList<CollectionVO>();
		members = new ArrayList<UserVO>();
		events = new ArrayList<EventVO>();
	}

	public ArrayList<EventVO> initData(Intent intent) {
		ArrayList<EventVO> events = new ArrayList<EventVO>();
		int id = intent.getIntExtra("event_id", 0);
		int collection_id = intent.getIntExtra("collection_id", 0);
		int category_id = intent.getIntExtra("category_id", 0);
		int member_id = intent.getIntExtra("member_id", 0);
		String title = intent.getStringExtra("title");
		String comment = intent.getStringExtra("comment");
		String color = intent.getStringExtra("color");

		int s_year = intent.getIntExtra("s_year", 0);
		int s_month = intent.getIntExtra("s_month", 0);
		int s_day = intent.getIntExtra("s_day", 0);
		int s_hour = intent.getIntExtra("s_hour", 0);
		int s_minute = intent.getIntExtra("s_minute", 0);

		int e_year = intent.getIntExtra("e_year", 0);
		int e_month = intent.getIntExtra("e_month", 0);
		int e_day = intent.getIntExtra("e_day", 0);
		int e_hour = intent.getIntExtra("e_hour", 0);
		int e_minute = intent.getIntExtra("e_minute", 0);

		return events;
	}

	@Override
	public void onClick(View v) {
		try {
			switch (v.getId()) {
			case R.id.iv_prev:
				// A month step from day 1 always lands on day 1 of the next or previous month, and
				// rolls the year over at January or December.
				calendar.add(Calendar.MONTH, -1);
				populateMonth(calendar, events);
				break;

			case R.id.iv_now:
				// Replaces the calendar with today and resets it to day 1, so later steps start
				// from the current month.
				calendar = Calendar.getInstance();
				calendar.set(Calendar.DAY_OF_MONTH, 1);
				populateMonth(calendar, events);
				break;
			case R.id.iv_next:
				calendar.add(Calendar.MONTH, 1);
				populateMonth(calendar, events);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_compare);
			Intent intent = getIntent();
			screenSize = getScreenSize();
			initViews();
			events = initData(intent);

			populateMonth(calendar, events);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		// Deregistering stops the observer from calling update on a destroyed activity or keeping
		// it reachable.
		AppConstants.recommendObserver.deleteObserver(this);
		super.onDestroy();
	}

	@Override
	public void update(Observable observable, Object data) {

		try {
			// Events accumulate: each notification appends the observer's current list, and
			// nothing here removes earlier ones. The grid is rebuilt over the existing days
			// without recomputing the month.
			ArrayList<EventVO> newEvents = AppConstants.recommendObserver.getEvents();

			for (int i = 0; i < newEvents.size(); i++) {
				events.add(newEvents.get(i));
			}

			for (int i = 0; i < events.size(); i++) {
			}
			CalendarAdapter adapter = new CalendarAdapter(getApplicationContext(), R.layout.item_compare_month_layout, days, events, 0, calendarGrid, screenSize);

			calendarGrid.setAdapter(adapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
