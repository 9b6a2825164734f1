/*
 * Stand-in for the Caldroid calendar library (com.roomorama.caldroid), built on Joda-Time. The
 * Joda-based Caldroid the app was written against is not served (the served caldroid 3.0.1 is
 * built on date4j with another API), so this is written from the app's callers alone. Its views
 * are made in code, so it needs no resources of the app.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * A month calendar: arrows and the month's name, the weekday names, and a pager of month grids
 * (each page a RelativeLayout whose first child is a GridView of a CaldroidGridAdapter). Four
 * adapters are reused by the pages: page p uses adapter p % 4 (its "virtual position").
 *
 * Arguments: "month" (1..12), "year", "enableSwipe", "sixWeeksInCalendar", "startDayOfWeek"
 * (Joda, 1 Monday .. 7 Sunday), "selectedDates" and "disableDates" (lists of yyyy-MM-dd),
 * "minDate" and "maxDate" (yyyy-MM-dd).
 */
public class CaldroidFragment extends Fragment {

	public static int disabledTextColor = Color.GRAY;
	public static int selectedTextColor = Color.BLACK;
	/** A drawable resource for selected cells, or -1 to use selectedBackgroundColor. */
	public static int selectedBackgroundDrawable = -1;
	public static int selectedBackgroundColor = 0xFF9ACDEB;
	public static int todayBackgroundColor = 0xFFFFE0E0;

	public static final int NUMBER_OF_PAGES = 4;

	/** Keys of the caldroid data handed to the grid adapters. */
	public static final String DISABLE_DATES = "disableDates";
	public static final String SELECTED_DATES = "selectedDates";
	public static final String MIN_DATE_TIME = "_minDateTime";
	public static final String MAX_DATE_TIME = "_maxDateTime";
	public static final String START_DAY_OF_WEEK = "startDayOfWeek";
	public static final String SIX_WEEKS_IN_CALENDAR = "sixWeeksInCalendar";
	public static final String ENABLE_SWIPE = "enableSwipe";
	public static final String BACKGROUND_FOR_DATETIME_MAP = "_backgroundForDateTimeMap";
	public static final String TEXT_COLOR_FOR_DATETIME_MAP = "_textColorForDateTimeMap";

	private static final String DATE_PATTERN = "yyyy-MM-dd";
	/** Pages of the pager; the first month shown sits in the middle. */
	private static final int PAGE_COUNT = 1200;
	private static final int START_PAGE = PAGE_COUNT / 2;

	protected int month = -1;
	protected int year = -1;
	protected ArrayList<DateTime> disableDates = new ArrayList<DateTime>();
	protected ArrayList<DateTime> selectedDates = new ArrayList<DateTime>();
	protected DateTime minDateTime;
	protected DateTime maxDateTime;
	protected int startDayOfWeek = DateTimeConstants.SUNDAY;
	protected boolean sixWeeksInCalendar = true;
	protected boolean enableSwipe = true;
	protected HashMap<String, Object> caldroidData = new HashMap<String, Object>();
	protected HashMap<String, Object> extraData = new HashMap<String, Object>();

	private CaldroidListener caldroidListener;
	private Button leftArrowButton;
	private Button rightArrowButton;
	private TextView monthTitleTextView;
	private MonthPager dateViewPager;
	private final ArrayList<CaldroidGridAdapter> datePagerAdapters = new ArrayList<CaldroidGridAdapter>();
	private final RelativeLayout[] pages = new RelativeLayout[NUMBER_OF_PAGES];
	/** Months since year 0 of the month on START_PAGE. */
	private int baseMonthIndex;
	private int currentPage = START_PAGE;
	private boolean gridLayouted;

	public void setCaldroidListener(CaldroidListener caldroidListener) {
		this.caldroidListener = caldroidListener;
	}

	public CaldroidListener getCaldroidListener() {
		return caldroidListener;
	}

	public Button getLeftArrowButton() {
		return leftArrowButton;
	}

	public Button getRightArrowButton() {
		return rightArrowButton;
	}

	public TextView getMonthTitleTextView() {
		return monthTitleTextView;
	}

	/** The grid adapters of the pages; see getCurrentVirtualPosition. */
	public ArrayList<CaldroidGridAdapter> getDatePagerAdapters() {
		return datePagerAdapters;
	}

	/** Index in getDatePagerAdapters() of the adapter of the month shown. */
	public int getCurrentVirtualPosition() {
		return currentPage % NUMBER_OF_PAGES;
	}

	public HashMap<String, Object> getExtraData() {
		return extraData;
	}

	/** The data every grid adapter reads; the lists are the fragment's own. */
	public HashMap<String, Object> getCaldroidData() {
		caldroidData.put(DISABLE_DATES, disableDates);
		caldroidData.put(SELECTED_DATES, selectedDates);
		caldroidData.put(MIN_DATE_TIME, minDateTime);
		caldroidData.put(MAX_DATE_TIME, maxDateTime);
		caldroidData.put(START_DAY_OF_WEEK, startDayOfWeek);
		caldroidData.put(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		return caldroidData;
	}

	/** The adapter of one page; subclasses give their own. */
	public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
		return new CaldroidGridAdapter(getActivity(), month, year, getCaldroidData(), extraData);
	}

	/** Saves the month shown and the settings under key, for restoreStatesFromKey. */
	public void saveStatesToKey(Bundle outState, String key) {
		outState.putBundle(key, getSavedStates());
	}

	/** Takes states saved by saveStatesToKey as this fragment's arguments. */
	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.containsKey(key)) {
			setArguments(savedInstanceState.getBundle(key));
		}
	}

	public Bundle getSavedStates() {
		Bundle bundle = new Bundle();
		bundle.putInt("month", month);
		bundle.putInt("year", year);
		bundle.putBoolean(ENABLE_SWIPE, enableSwipe);
		bundle.putBoolean(SIX_WEEKS_IN_CALENDAR, sixWeeksInCalendar);
		bundle.putInt(START_DAY_OF_WEEK, startDayOfWeek);
		bundle.putStringArrayList(SELECTED_DATES, toStrings(selectedDates));
		bundle.putStringArrayList(DISABLE_DATES, toStrings(disableDates));
		if (minDateTime != null) {
			bundle.putString("minDate", minDateTime.toString(DATE_PATTERN));
		}
		if (maxDateTime != null) {
			bundle.putString("maxDate", maxDateTime.toString(DATE_PATTERN));
		}
		return bundle;
	}

	private static ArrayList<String> toStrings(ArrayList<DateTime> dates) {
		ArrayList<String> strings = new ArrayList<String>();
		for (DateTime date : dates) {
			strings.add(date.toString(DATE_PATTERN));
		}
		return strings;
	}

	private static DateTime parseDate(String text) {
		return LocalDate.parse(text).toDateTimeAtStartOfDay();
	}

	private static void readDates(Bundle args, String key, ArrayList<DateTime> into) {
		ArrayList<String> strings = args.getStringArrayList(key);
		if (strings != null) {
			into.clear();
			for (String s : strings) {
				into.add(parseDate(s));
			}
		}
	}

	protected void retrieveInitialArgs() {
		Bundle args = getArguments();
		LocalDate now = LocalDate.now();
		if (args != null) {
			month = args.getInt("month", -1);
			year = args.getInt("year", -1);
			enableSwipe = args.getBoolean(ENABLE_SWIPE, true);
			sixWeeksInCalendar = args.getBoolean(SIX_WEEKS_IN_CALENDAR, true);
			startDayOfWeek = args.getInt(START_DAY_OF_WEEK, DateTimeConstants.SUNDAY);
			readDates(args, SELECTED_DATES, selectedDates);
			readDates(args, DISABLE_DATES, disableDates);
			String min = args.getString("minDate");
			String max = args.getString("maxDate");
			minDateTime = min != null ? parseDate(min) : null;
			maxDateTime = max != null ? parseDate(max) : null;
		}
		if (month < 1 || month > 12 || year < 0) {
			month = now.getMonthOfYear();
			year = now.getYear();
		}
	}

	private DateTime monthOfPage(int page) {
		int index = baseMonthIndex + page - START_PAGE;
		return new LocalDate(index / 12, index % 12 + 1, 1).toDateTimeAtStartOfDay();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		retrieveInitialArgs();
		Context context = getActivity();
		baseMonthIndex = year * 12 + month - 1;
		currentPage = START_PAGE;
		gridLayouted = false;

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		LinearLayout header = new LinearLayout(context);
		header.setOrientation(LinearLayout.HORIZONTAL);
		header.setGravity(Gravity.CENTER_VERTICAL);
		leftArrowButton = new Button(context);
		leftArrowButton.setText("<");
		rightArrowButton = new Button(context);
		rightArrowButton.setText(">");
		monthTitleTextView = new TextView(context);
		monthTitleTextView.setGravity(Gravity.CENTER);
		header.addView(leftArrowButton);
		header.addView(monthTitleTextView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		header.addView(rightArrowButton);
		root.addView(header);
		leftArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				prevMonth();
			}
		});
		rightArrowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextMonth();
			}
		});

		LinearLayout weekdays = new LinearLayout(context);
		weekdays.setOrientation(LinearLayout.HORIZONTAL);
		LocalDate day = LocalDate.now().withDayOfWeek(startDayOfWeek);
		for (int i = 0; i < 7; i++) {
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setText(day.dayOfWeek().getAsShortText());
			weekdays.addView(name, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			day = day.plusDays(1);
		}
		root.addView(weekdays);

		datePagerAdapters.clear();
		GridViewClickListener clickListener = new GridViewClickListener();
		for (int i = 0; i < NUMBER_OF_PAGES; i++) {
			CaldroidGridAdapter adapter = getNewDatesGridAdapter(month, year);
			datePagerAdapters.add(adapter);
			final GridView gridView = new GridView(context);
			gridView.setNumColumns(7);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
			gridView.setAdapter(adapter);
			gridView.setOnItemClickListener(clickListener);
			gridView.setOnItemLongClickListener(clickListener);
			gridView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					if (!gridLayouted && gridView.getParent() == pages[getCurrentVirtualPosition()]
							&& gridView.getHeight() > 0 && gridView.getChildCount() > 0) {
						gridLayouted = true;
						if (caldroidListener != null) {
							caldroidListener.onGridViewLayouted();
						}
					}
				}
			});
			RelativeLayout page = new RelativeLayout(context);
			page.addView(gridView, new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pages[i] = page;
		}

		dateViewPager = new MonthPager(context);
		dateViewPager.setId(View.generateViewId());
		dateViewPager.swipe = enableSwipe;
		dateViewPager.setAdapter(new MonthPagerAdapter());
		dateViewPager.setCurrentItem(START_PAGE, false);
		dateViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pageShown(position);
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				if (state == ViewPager.SCROLL_STATE_IDLE) {
					pageSettled();
				}
			}
		});
		root.addView(dateViewPager, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

		refreshMonthTitle();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
			caldroidListener.onCaldroidViewCreated();
		}
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		dateViewPager = null;
	}

	private void pageShown(int position) {
		currentPage = position;
		DateTime shown = monthOfPage(position);
		month = shown.getMonthOfYear();
		year = shown.getYear();
		refreshMonthTitle();
		if (caldroidListener != null) {
			caldroidListener.onChangeMonth(month, year);
		}
	}

	private void pageSettled() {
		if (caldroidListener != null) {
			caldroidListener.onPageScrollStateChanged(month, year);
		}
	}

	private void moveToPage(int page) {
		if (dateViewPager == null || page < 0 || page >= PAGE_COUNT) {
			return;
		}
		if (page != currentPage) {
			dateViewPager.setCurrentItem(page, false);
			if (currentPage != page) {
				pageShown(page);
			}
			pageSettled();
		}
	}

	public void prevMonth() {
		moveToPage(currentPage - 1);
	}

	public void nextMonth() {
		moveToPage(currentPage + 1);
	}

	/** Shows the month of dateTime. */
	public void moveToDateTime(DateTime dateTime) {
		int index = dateTime.getYear() * 12 + dateTime.getMonthOfYear() - 1;
		if (dateViewPager == null) {
			month = dateTime.getMonthOfYear();
			year = dateTime.getYear();
			return;
		}
		moveToPage(START_PAGE + index - baseMonthIndex);
	}

	/** Hands the current data (selected dates...) to every page and redraws them. */
	public void refreshView() {
		if (datePagerAdapters.isEmpty()) {
			return;
		}
		refreshMonthTitle();
		HashMap<String, Object> data = getCaldroidData();
		for (CaldroidGridAdapter adapter : datePagerAdapters) {
			adapter.setCaldroidData(data);
			adapter.notifyDataSetChanged();
		}
	}

	private static final DateTimeFormatter TITLE_FORMAT = DateTimeFormat.forPattern("yyyy MMMM");

	private void refreshMonthTitle() {
		if (monthTitleTextView != null) {
			monthTitleTextView.setText(TITLE_FORMAT.print(new LocalDate(year, month, 1)));
		}
	}

	/** Tells the listener of clicks on selectable dates. */
	private class GridViewClickListener implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			CaldroidGridAdapter adapter = (CaldroidGridAdapter) parent.getAdapter();
			DateTime date = adapter.getDatetimeList().get(position);
			if (caldroidListener != null && adapter.isSelectable(date)) {
				caldroidListener.onSelectDate(date, view);
			}
		}

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			CaldroidGridAdapter adapter = (CaldroidGridAdapter) parent.getAdapter();
			DateTime date = adapter.getDatetimeList().get(position);
			if (caldroidListener != null && adapter.isSelectable(date)) {
				caldroidListener.onLongClickDate(date, view);
				return true;
			}
			return false;
		}
	}

	/** Page p shows the month p - START_PAGE after the first one, in page view and adapter p % 4. */
	private class MonthPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return object.equals(view.getTag());
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			int slot = position % NUMBER_OF_PAGES;
			RelativeLayout page = pages[slot];
			if (page.getParent() != null) {
				((ViewGroup) page.getParent()).removeView(page);
			}
			page.setTag(position);
			CaldroidGridAdapter adapter = datePagerAdapters.get(slot);
			DateTime shown = monthOfPage(position);
			if (adapter.d != shown.getMonthOfYear() || adapter.year != shown.getYear()) {
				adapter.setAdapterDateTime(shown);
				adapter.notifyDataSetChanged();
			}
			container.addView(page);
			return position;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			RelativeLayout page = pages[position % NUMBER_OF_PAGES];
			if (object.equals(page.getTag())) {
				container.removeView(page);
			}
		}
	}

	/** A pager that ignores swipes when enableSwipe is off. */
	static class MonthPager extends ViewPager {
		boolean swipe = true;

		MonthPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			return swipe && super.onInterceptTouchEvent(ev);
		}

		@Override
		public boolean onTouchEvent(MotionEvent ev) {
			return swipe && super.onTouchEvent(ev);
		}
	}
}
