package com.ixririx.minidar.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.support.v4.view.ViewCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.ixririx.minidar.ResourceIds;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventBase;

import org.joda.time.DateTime;
import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Days side by side with an hour scale: the events of the visible days drawn as boxes in their
 * time slots, overlapping ones next to each other. It scrolls by days horizontally and by hours
 * vertically; the events of each month the drawn days touch come from the MonthChangeListener
 * whenever these months change, or after notifyDatasetChanged().
 */
public class WeekView extends View {

	enum Direction {
		NONE, HORIZONTAL, VERTICAL
	}

	public interface EventClickListener {
		void onEventClick(EventBase event, RectF eventRect);
	}

	public interface EventLongPressListener {
		void onEventLongPress(EventBase event, RectF eventRect);
	}

	public interface MonthChangeListener {
		List<Event> onMonthChange(int newYear, int newMonth);
	}

	/** An event placed in the grid: its column share within its group and its box once drawn. */
	static class EventRect {
		final Event originalEvent;
		RectF rectF;
		float left;
		float width;

		EventRect(Event originalEvent) {
			this.originalEvent = originalEvent;
		}
	}

	// Attributes (ResourceIds.StyleableIds.WeekView)
	int firstDayOfWeek;
	int hourHeight = 50;
	int textSize = 12;
	int eventTextSize = 12;
	int headerColumnPadding = 10;
	int headerRowPadding = 10;
	int columnGap = 10;
	int headerColumnTextColor = Color.BLACK;
	int numberOfVisibleDays = 3;
	int headerRowBackgroundColor = Color.WHITE;
	int dayBackgroundColor = Color.rgb(245, 245, 245);
	int hourSeparatorColor = Color.rgb(230, 230, 230);
	int todayBackgroundColor = Color.rgb(239, 247, 254);
	int todayHeaderTextColor = Color.rgb(39, 137, 228);
	int hourSeparatorHeight = 2;
	int eventTextColor = Color.BLACK;
	int eventPadding = 8;
	int headerColumnBackgroundColor = Color.WHITE;
	int dayNameLength = 1;
	int overlappingEventGap = 0;
	int eventMarginVertical = 0;

	// State read by WeekViewGestureListener
	final OverScroller scroller;
	final OverScroller secondaryScroller;
	final PointF currentOrigin = new PointF(0f, 0f);
	Direction currentScrollDirection = Direction.NONE;
	Direction currentFlingDirection = Direction.NONE;
	float distanceX;
	float distanceY;
	float headerHeight;
	int headerPadding;
	List<EventRect> eventRects;
	EventClickListener eventClickListener;
	EventLongPressListener eventLongPressListener;
	MonthChangeListener monthChangeListener;

	private final GestureDetector gestureDetector;
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint eventTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint();
	private float headerColumnWidth;
	private float widthPerDay;
	/** The months of the first and last drawn days last asked for, as year * 12 + month - 1; -1 asks again. */
	private int fetchedMonth = -1;
	private int fetchedLastMonth = -1;

	public WeekView(Context context) {
		this(context, null);
	}

	public WeekView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WeekView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, ResourceIds.StyleableIds.WeekView, 0, 0);
		try {
			firstDayOfWeek = a.getInteger(ResourceIds.StyleableIds.WeekView_firstDayOfWeek, firstDayOfWeek);
			hourHeight = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_hourHeight, hourHeight);
			textSize = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_textSize, sp(textSize));
			eventTextSize = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_eventTextSize, sp(eventTextSize));
			headerColumnPadding = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_headerColumnPadding, headerColumnPadding);
			headerRowPadding = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_headerRowPadding, headerRowPadding);
			columnGap = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_columnGap, columnGap);
			headerColumnTextColor = a.getColor(ResourceIds.StyleableIds.WeekView_headerColumnTextColor, headerColumnTextColor);
			numberOfVisibleDays = a.getInteger(ResourceIds.StyleableIds.WeekView_noOfVisibleDays, numberOfVisibleDays);
			headerRowBackgroundColor = a.getColor(ResourceIds.StyleableIds.WeekView_headerRowBackgroundColor, headerRowBackgroundColor);
			dayBackgroundColor = a.getColor(ResourceIds.StyleableIds.WeekView_dayBackgroundColor, dayBackgroundColor);
			hourSeparatorColor = a.getColor(ResourceIds.StyleableIds.WeekView_hourSeparatorColor, hourSeparatorColor);
			todayBackgroundColor = a.getColor(ResourceIds.StyleableIds.WeekView_todayBackgroundColor, todayBackgroundColor);
			todayHeaderTextColor = a.getColor(ResourceIds.StyleableIds.WeekView_todayHeaderTextColor, todayHeaderTextColor);
			hourSeparatorHeight = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_hourSeparatorHeight, hourSeparatorHeight);
			eventTextColor = a.getColor(ResourceIds.StyleableIds.WeekView_eventTextColor, eventTextColor);
			eventPadding = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_eventPadding, eventPadding);
			headerColumnBackgroundColor = a.getColor(ResourceIds.StyleableIds.WeekView_headerColumnBackground, headerColumnBackgroundColor);
			dayNameLength = a.getInteger(ResourceIds.StyleableIds.WeekView_dayNameLength, dayNameLength);
			overlappingEventGap = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_overlappingEventGap, overlappingEventGap);
			eventMarginVertical = a.getDimensionPixelSize(ResourceIds.StyleableIds.WeekView_eventMarginVertical, eventMarginVertical);
		} finally {
			a.recycle();
		}
		scroller = new OverScroller(context);
		secondaryScroller = new OverScroller(context);
		gestureDetector = new GestureDetector(context, new WeekViewGestureListener(this));
		applyTextSizes();
	}

	private int sp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, getResources().getDisplayMetrics());
	}

	private void applyTextSizes() {
		textPaint.setTextSize(textSize);
		textPaint.setColor(headerColumnTextColor);
		eventTextPaint.setTextSize(eventTextSize);
		eventTextPaint.setColor(eventTextColor);
		headerColumnWidth = textPaint.measureText("00 PM") + headerColumnPadding * 2;
		headerHeight = textSize + headerRowPadding * 2;
		headerPadding = headerRowPadding;
	}

	public void setOnEventClickListener(EventClickListener listener) {
		this.eventClickListener = listener;
	}

	public void setEventLongPressListener(EventLongPressListener listener) {
		this.eventLongPressListener = listener;
	}

	public void setMonthChangeListener(MonthChangeListener listener) {
		this.monthChangeListener = listener;
	}

	public void setNumberOfVisibleDays(int numberOfVisibleDays) {
		this.numberOfVisibleDays = numberOfVisibleDays;
		currentOrigin.x = 0;
		invalidate();
	}

	public void setColumnGap(int columnGap) {
		this.columnGap = columnGap;
		invalidate();
	}

	public void setTextSize(int textSize) {
		this.textSize = textSize;
		applyTextSizes();
		invalidate();
	}

	public void setEventTextSize(int eventTextSize) {
		this.eventTextSize = eventTextSize;
		applyTextSizes();
		invalidate();
	}

	/** Scrolls back so that today is the first visible day. */
	public void goToToday() {
		scroller.forceFinished(true);
		currentOrigin.x = 0;
		invalidate();
	}

	/** Asks the listener again for the events of the visible month and redraws. */
	public void notifyDatasetChanged() {
		fetchedMonth = -1;
		invalidate();
	}

	/** The first day whose column is at least partly visible. */
	LocalDate firstVisibleDay() {
		float dayWidth = widthPerDay + columnGap;
		int offset = dayWidth > 0 ? (int) Math.floor(-currentOrigin.x / dayWidth) : 0;
		return LocalDate.now().plusDays(offset);
	}

	/** Asks for each month the drawn days touch when these are not the ones last asked for. */
	void loadEventsIfNeeded() {
		if (monthChangeListener == null) {
			return;
		}
		LocalDate first = firstVisibleDay();
		LocalDate last = first.plusDays(numberOfVisibleDays);
		int month = first.getYear() * 12 + first.getMonthOfYear() - 1;
		int lastMonth = last.getYear() * 12 + last.getMonthOfYear() - 1;
		if (month == fetchedMonth && lastMonth == fetchedLastMonth) {
			return;
		}
		fetchedMonth = month;
		fetchedLastMonth = lastMonth;
		List<Event> sorted = new ArrayList<Event>();
		for (LocalDate day = first.withDayOfMonth(1); !day.isAfter(last); day = day.plusMonths(1)) {
			List<Event> events = monthChangeListener.onMonthChange(day.getYear(), day.getMonthOfYear());
			sorted.addAll(events == null ? new ArrayList<Event>() : events);
		}
		Collections.sort(sorted, new EventComparator(this));
		eventRects = placeEvents(sorted);
	}

	/**
	 * Gives each event its share of the day's width: events that overlap in time form a group and
	 * sit in columns side by side, an event taking the first column free at its start.
	 */
	List<EventRect> placeEvents(List<Event> sortedEvents) {
		List<EventRect> placed = new ArrayList<EventRect>();
		List<List<EventRect>> columns = new ArrayList<List<EventRect>>();
		long groupEnd = Long.MIN_VALUE;
		for (Event event : sortedEvents) {
			long start = event.getDtStart().getMillis();
			long end = event.getDtEnd() == null ? start : event.getDtEnd().getMillis();
			if (start >= groupEnd) {
				closeGroup(columns);
				columns = new ArrayList<List<EventRect>>();
			}
			EventRect rect = new EventRect(event);
			boolean added = false;
			for (List<EventRect> column : columns) {
				EventRect last = column.get(column.size() - 1);
				DateTime lastEnd = last.originalEvent.getDtEnd() == null ? last.originalEvent.getDtStart() : last.originalEvent.getDtEnd();
				if (lastEnd.getMillis() <= start) {
					column.add(rect);
					added = true;
					break;
				}
			}
			if (!added) {
				List<EventRect> column = new ArrayList<EventRect>();
				column.add(rect);
				columns.add(column);
			}
			groupEnd = Math.max(groupEnd, end);
			placed.add(rect);
		}
		closeGroup(columns);
		return placed;
	}

	private static void closeGroup(List<List<EventRect>> columns) {
		for (int i = 0; i < columns.size(); i++) {
			for (EventRect rect : columns.get(i)) {
				rect.width = 1f / columns.size();
				rect.left = i * rect.width;
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = gestureDetector.onTouchEvent(event);
		if (event.getAction() == MotionEvent.ACTION_UP) {
			if (currentScrollDirection == Direction.HORIZONTAL && scroller.isFinished()) {
				// Settle on the nearest day boundary, unless a fling has just been started.
				float dayWidth = widthPerDay + columnGap;
				if (dayWidth > 0) {
					int leftDays = Math.round(currentOrigin.x / dayWidth);
					int dx = (int) (currentOrigin.x - leftDays * dayWidth);
					scroller.startScroll((int) currentOrigin.x, 0, -dx, 0);
					ViewCompat.postInvalidateOnAnimation(this);
				}
			}
			currentScrollDirection = Direction.NONE;
		}
		return handled;
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (scroller.computeScrollOffset()) {
			if (currentFlingDirection == Direction.VERTICAL) {
				currentOrigin.y = scroller.getCurrY();
			} else {
				currentOrigin.x = scroller.getCurrX();
			}
			ViewCompat.postInvalidateOnAnimation(this);
		} else if (currentFlingDirection != Direction.NONE && currentScrollDirection == Direction.NONE) {
			currentFlingDirection = Direction.NONE;
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		widthPerDay = (getWidth() - headerColumnWidth - columnGap * (numberOfVisibleDays - 1)) / (float) numberOfVisibleDays;

		// Apply the scroll the gesture listener stored.
		if (currentScrollDirection == Direction.VERTICAL) {
			float lowest = -(hourHeight * 24 + headerHeight + headerRowPadding * 2 - getHeight());
			currentOrigin.y = Math.max(Math.min(currentOrigin.y - distanceY, 0), Math.min(lowest, 0));
		} else if (currentScrollDirection == Direction.HORIZONTAL) {
			currentOrigin.x -= distanceX;
		}
		distanceX = 0;
		distanceY = 0;

		loadEventsIfNeeded();

		float dayWidth = widthPerDay + columnGap;
		int leftDays = dayWidth > 0 ? (int) Math.floor(-currentOrigin.x / dayWidth) : 0;
		float startX = headerColumnWidth + currentOrigin.x + dayWidth * leftDays;
		float top = headerHeight + headerRowPadding * 2;
		LocalDate today = LocalDate.now();

		// Hours in the left column
		fillPaint.setColor(headerColumnBackgroundColor);
		canvas.drawRect(0, top, headerColumnWidth, getHeight(), fillPaint);
		for (int hour = 0; hour < 24; hour++) {
			float y = top + currentOrigin.y + hourHeight * hour + textSize;
			if (y > top) {
				canvas.drawText(String.format(Locale.getDefault(), "%02d", hour), headerColumnPadding, y, textPaint);
			}
		}

		if (eventRects != null) {
			for (EventRect rect : eventRects) {
				rect.rectF = null;
			}
		}
		// the first day's column may start under the hour column: draw only right of it
		canvas.save();
		canvas.clipRect(headerColumnWidth, 0, getWidth(), getHeight());
		for (int i = leftDays; i <= leftDays + numberOfVisibleDays; i++) {
			LocalDate day = today.plusDays(i);
			float x = startX + (i - leftDays) * dayWidth;
			fillPaint.setColor(day.equals(today) ? todayBackgroundColor : dayBackgroundColor);
			canvas.drawRect(x, top, x + widthPerDay, getHeight(), fillPaint);
			fillPaint.setColor(hourSeparatorColor);
			for (int hour = 1; hour < 24; hour++) {
				float y = top + currentOrigin.y + hourHeight * hour;
				if (y >= top) {
					canvas.drawRect(x, y, x + widthPerDay, y + hourSeparatorHeight, fillPaint);
				}
			}
			drawEvents(day, x, top, canvas);

			// Day names in the header row
			textPaint.setColor(day.equals(today) ? todayHeaderTextColor : headerColumnTextColor);
			String name = day.dayOfWeek().getAsShortText(Locale.getDefault());
			if (dayNameLength > 0 && name.length() > dayNameLength) {
				name = name.substring(0, dayNameLength);
			}
			canvas.drawText(name + " " + day.getDayOfMonth(), x + headerRowPadding, headerRowPadding + textSize, textPaint);
			textPaint.setColor(headerColumnTextColor);
		}
		canvas.restore();
	}

	private void drawEvents(LocalDate day, float x, float top, Canvas canvas) {
		if (eventRects == null) {
			return;
		}
		for (EventRect rect : eventRects) {
			Event event = rect.originalEvent;
			if (!event.getDtStart().toLocalDate().equals(day)) {
				continue;
			}
			DateTime start = event.getDtStart();
			DateTime end = event.getDtEnd() == null ? start
					: !event.getDtEnd().toLocalDate().equals(day) ? start.withTime(23, 59, 0, 0) : event.getDtEnd();
			float startMinutes = start.getMinuteOfDay();
			float endMinutes = Math.max(end.getMinuteOfDay(), startMinutes + 15);
			float boxTop = top + currentOrigin.y + hourHeight * startMinutes / 60 + eventMarginVertical;
			float boxBottom = top + currentOrigin.y + hourHeight * endMinutes / 60 - eventMarginVertical;
			float boxLeft = x + rect.left * widthPerDay;
			float boxRight = boxLeft + rect.width * widthPerDay - overlappingEventGap;
			if (boxBottom < top || boxLeft >= getWidth() || boxRight <= headerColumnWidth) {
				continue;
			}
			rect.rectF = new RectF(boxLeft, Math.max(boxTop, top), boxRight, boxBottom);
			fillPaint.setColor(event.getColor() != 0 ? event.getColor() : todayHeaderTextColor);
			canvas.drawRect(rect.rectF, fillPaint);
			String title = event.getDisplayName() == null ? "" : event.getDisplayName();
			CharSequence shown = TextUtils.ellipsize(title, new android.text.TextPaint(eventTextPaint),
					Math.max(rect.rectF.width() - eventPadding * 2, 0), TextUtils.TruncateAt.END);
			canvas.drawText(shown.toString(), rect.rectF.left + eventPadding, rect.rectF.top + eventPadding + eventTextSize, eventTextPaint);
		}
	}
}
