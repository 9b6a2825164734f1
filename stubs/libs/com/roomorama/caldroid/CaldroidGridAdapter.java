/*
 * Stand-in for the Caldroid calendar library (com.roomorama.caldroid), built on Joda-Time. The
 * Joda-based Caldroid the app was written against is not served (the served caldroid 3.0.1 is
 * built on date4j with another API), so this is written from the app's callers alone. The
 * protected fields keep the short names the app's subclass (CalendarPagerAdapter) reads.
 */
package com.roomorama.caldroid;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.joda.time.DateTime;
import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The dates of one month page, whole weeks from the week holding the 1st to the week holding the
 * last day (six weeks when asked), each date at the start of its day in the default zone.
 */
public class CaldroidGridAdapter extends BaseAdapter {

	/** The dates shown, row by row, seven per week. */
	protected ArrayList<DateTime> c;
	/** The month shown, 1..12. */
	protected int d;
	/** The year shown. */
	protected int year;
	protected Context f;
	/** Disabled dates: drawn grey, not selectable. */
	protected ArrayList<DateTime> g;
	/** Selected dates; the same list the fragment holds, so a change shows everywhere. */
	protected ArrayList<DateTime> h;
	protected HashMap<String, Object> caldroidData;
	protected HashMap<String, Object> extraData;
	/** First and last selectable dates, or null for no bound. */
	protected DateTime k;
	protected DateTime l;
	protected int startDayOfWeek = DateTimeConstants.SUNDAY;
	protected boolean sixWeeksInCalendar = true;
	protected Map<DateTime, Integer> backgroundForDateTimeMap;
	protected Map<DateTime, Integer> textColorForDateTimeMap;

	public CaldroidGridAdapter(Context context, int month, int year, HashMap<String, Object> caldroidData,
			HashMap<String, Object> extraData) {
		super();
		this.f = context;
		this.d = month;
		this.year = year;
		this.extraData = extraData;
		readCaldroidData(caldroidData);
		c = buildDates(month, year);
	}

	@SuppressWarnings("unchecked")
	private void readCaldroidData(HashMap<String, Object> data) {
		caldroidData = data != null ? data : new HashMap<String, Object>();
		g = (ArrayList<DateTime>) caldroidData.get(CaldroidFragment.DISABLE_DATES);
		h = (ArrayList<DateTime>) caldroidData.get(CaldroidFragment.SELECTED_DATES);
		if (h == null) {
			h = new ArrayList<DateTime>();
		}
		k = (DateTime) caldroidData.get(CaldroidFragment.MIN_DATE_TIME);
		l = (DateTime) caldroidData.get(CaldroidFragment.MAX_DATE_TIME);
		Object start = caldroidData.get(CaldroidFragment.START_DAY_OF_WEEK);
		if (start instanceof Integer) {
			startDayOfWeek = (Integer) start;
		}
		Object six = caldroidData.get(CaldroidFragment.SIX_WEEKS_IN_CALENDAR);
		if (six instanceof Boolean) {
			sixWeeksInCalendar = (Boolean) six;
		}
		backgroundForDateTimeMap = (Map<DateTime, Integer>) caldroidData.get(CaldroidFragment.BACKGROUND_FOR_DATETIME_MAP);
		textColorForDateTimeMap = (Map<DateTime, Integer>) caldroidData.get(CaldroidFragment.TEXT_COLOR_FOR_DATETIME_MAP);
	}

	/**
	 * Whole weeks starting on startDayOfWeek that cover the month; padded to 42 dates when
	 * sixWeeksInCalendar.
	 */
	protected ArrayList<DateTime> buildDates(int month, int year) {
		LocalDate first = new LocalDate(year, month, 1);
		LocalDate last = first.dayOfMonth().withMaximumValue();
		int lead = (first.getDayOfWeek() - startDayOfWeek + 7) % 7;
		int endOfWeek = (startDayOfWeek + 5) % 7 + 1;
		int trail = (endOfWeek - last.getDayOfWeek() + 7) % 7;
		int count = lead + last.getDayOfMonth() + trail;
		if (sixWeeksInCalendar && count < 42) {
			count = 42;
		}
		ArrayList<DateTime> dates = new ArrayList<DateTime>(count);
		LocalDate day = first.minusDays(lead);
		for (int i = 0; i < count; i++) {
			dates.add(day.toDateTimeAtStartOfDay());
			day = day.plusDays(1);
		}
		return dates;
	}

	/** Today at the start of the day, comparable with the dates of the grid. */
	protected DateTime a() {
		return LocalDate.now().toDateTimeAtStartOfDay();
	}

	/** Applies the background and text colour resources given per date in the caldroid data. */
	protected void a(DateTime dateTime, RelativeLayout cellView, TextView textView) {
		if (backgroundForDateTimeMap != null) {
			Integer background = backgroundForDateTimeMap.get(dateTime);
			if (background != null) {
				cellView.setBackgroundResource(background);
			}
		}
		if (textColorForDateTimeMap != null) {
			Integer color = textColorForDateTimeMap.get(dateTime);
			if (color != null) {
				textView.setTextColor(f.getResources().getColor(color));
			}
		}
	}

	/** Shows the month of dateTime. */
	public void setAdapterDateTime(DateTime dateTime) {
		d = dateTime.getMonthOfYear();
		year = dateTime.getYear();
		c = buildDates(d, year);
	}

	/** Takes the fragment's data (selected and disabled dates, bounds, week layout). */
	public void setCaldroidData(HashMap<String, Object> caldroidData) {
		readCaldroidData(caldroidData);
		c = buildDates(d, year);
	}

	public ArrayList<DateTime> getDatetimeList() {
		return c;
	}

	public ArrayList<DateTime> getSelectedDates() {
		return h;
	}

	/** Whether a click on the date counts: inside min/max and not disabled. */
	boolean isSelectable(DateTime date) {
		return !((k != null && date.isBefore(k)) || (l != null && date.isAfter(l))
				|| (g != null && g.contains(date)));
	}

	@Override
	public int getCount() {
		return c.size();
	}

	@Override
	public Object getItem(int position) {
		return c.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** A plain cell made in code: the day number, grey outside the month, marks for the states. */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RelativeLayout cellView = (RelativeLayout) convertView;
		TextView textView;
		if (cellView == null) {
			cellView = new RelativeLayout(f);
			textView = new TextView(f);
			textView.setGravity(Gravity.CENTER);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			cellView.addView(textView, params);
			cellView.setTag(textView);
			cellView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		} else {
			textView = (TextView) cellView.getTag();
		}
		DateTime date = c.get(position);
		textView.setText(String.valueOf(date.getDayOfMonth()));
		textView.setTextColor(date.getMonthOfYear() == d ? Color.BLACK : Color.LTGRAY);
		cellView.setBackgroundColor(Color.TRANSPARENT);
		if (!isSelectable(date)) {
			textView.setTextColor(CaldroidFragment.disabledTextColor);
		}
		if (h.contains(date)) {
			if (CaldroidFragment.selectedBackgroundDrawable != -1) {
				cellView.setBackgroundResource(CaldroidFragment.selectedBackgroundDrawable);
			} else {
				cellView.setBackgroundColor(CaldroidFragment.selectedBackgroundColor);
			}
			textView.setTextColor(CaldroidFragment.selectedTextColor);
		} else if (date.equals(a())) {
			cellView.setBackgroundColor(CaldroidFragment.todayBackgroundColor);
		}
		a(date, cellView, textView);
		return cellView;
	}
}
