package com.ixririx.minidar.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.ixririx.minidar.AppTest;
import com.ixririx.minidar.MainActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.WeekTestSupport;
import com.ixririx.minidar.WeekViewActivity;

import org.joda.time.Days;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** The week view, opened from the calendar tab, over the selected calendars. */
public class WeekViewTest extends AppTest {

	/** The box drawn for the event of that title, or null while it isn't on the screen. */
	static WeekView.EventRect drawn(WeekView view, String title) {
		// a frame as the display draws it
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		if (view.eventRects != null) {
			for (WeekView.EventRect rect : view.eventRects) {
				if (rect.rectF != null && title.equals(rect.originalEvent.getDisplayName())) {
					return rect;
				}
			}
		}
		return null;
	}

	@Test
	public void weekViewShowsTheSelectedCalendarsEvents() {
		WeekTestSupport support = new WeekTestSupport(server);
		support.addEvent("아침 회의", LocalDate.now(), "010000");
		support.addEvent("새해 모임", new LocalDate(2027, 1, 2), "020000");
		MainActivity main = support.openMain();

		main.findViewById(R.id.ll_cal_week).performClick();
		WeekViewActivity week = next(main, WeekViewActivity.class);
		WeekView view = (WeekView) week.findViewById(R.id.weekView);
		waitFor("the event's box", () -> drawn(view, "아침 회의") != null);

		// a tap on the box names the event
		WeekView.EventRect rect = drawn(view, "아침 회의");
		long now = SystemClock.uptimeMillis();
		view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, rect.rectF.centerX(), rect.rectF.centerY(), 0));
		view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, rect.rectF.centerX(), rect.rectF.centerY(), 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals("Clicked 아침 회의", ShadowToast.getTextOfLatestToast());

		// the 7-day view starting 2026-12-29 holds the 2027-01-02 event of the next month
		shadowOf(week).clickMenuItem(R.id.action_week_view);
		rest(view, Days.daysBetween(LocalDate.now(), new LocalDate(2026, 12, 29)).getDays());
		waitFor("the next month's event", () -> drawn(view, "새해 모임") != null);

		// resting 0.96 into 2027-01-02 (17.96 days on 2026-12-16), that day's column is drawn
		shadowOf(week).clickMenuItem(R.id.action_day_view);
		rest(view, Days.daysBetween(LocalDate.now(), new LocalDate(2027, 1, 2)).getDays() + 0.96f);
		assertNotNull(drawn(view, "새해 모임"));
	}

	/** Leaves the view resting that many days after today, as a fling ending there does. */
	static void rest(WeekView view, float days) {
		drawn(view, ""); // a frame lays out the days of the view's current day count
		view.currentOrigin.x = -days * (ReflectionHelpers.<Float>getField(view, "widthPerDay") + view.columnGap);
	}
}
