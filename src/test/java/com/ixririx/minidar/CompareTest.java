package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.Eim;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.tabs.compare.CompareCollectionActivity;
import com.ixririx.minidar.tabs.compare.CompareRecommendActivity;
import com.ixririx.minidar.vo.CalendarDayVO;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTabHost;

/** Comparing calendars, opened from the calendar tab. */
public class CompareTest extends AppTest {

	/** The number of markers in the grid's cell for that day of the month shown. */
	static int markers(GridView grid, LocalDate day) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			CalendarDayVO cell = (CalendarDayVO) grid.getAdapter().getItem(i);
			if (cell.isInMonth() && cell.getDay() == day.getDayOfMonth()) {
				View view = grid.getAdapter().getView(i, null, grid);
				return ((LinearLayout) view.findViewById(R.id.ll_compare)).getChildCount();
			}
		}
		return -1;
	}

	@Test
	public void choosingACalendarPutsItsEventsIntoTheMonthGrid() {
		WeekTestSupport support = new WeekTestSupport(server);
		LocalDate day = LocalDate.now().withDayOfMonth(15);
		support.addEvent("점심 약속", day, "120000");
		support.addEvent("저녁 약속", day, "190000");
		MainActivity main = support.openMain();

		main.findViewById(R.id.ll_cal_compare).performClick();
		CompareActivity compare = next(main, CompareActivity.class);
		GridView grid = (GridView) compare.findViewById(R.id.gv_compare_view);
		assertEquals(day.getYear() + "." + day.getMonthOfYear(), ((TextView) compare.findViewById(R.id.tv_month_title)).getText().toString());
		assertEquals(0, markers(grid, day));

		// the calendars tab lists mine; choosing one loads its events into the grid. Robolectric's
		// TabHost keeps a tab's intent without starting it: the test starts it as the group would.
		TabHost tabs = (TabHost) compare.findViewById(R.id.tab_compare);
		tabs.setCurrentTab(2);
		ShadowTabHost.ShadowTabSpec spec = shadowOf(shadowOf(tabs).getCurrentTabSpec());
		assertEquals("캘린더", spec.getIndicatorLabel());
		Activity tab = Robolectric.buildActivity(CompareCollectionActivity.class, spec.getContentAsIntent()).setup().get();
		ListView list = (ListView) tab.findViewById(R.id.lv_compare_collection);
		waitFor("my calendar in the list", () -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		waitFor("the events' markers", () -> markers(grid, day) == 2);

		// a recommendation chosen next joins them: the grid compares both choices
		LocalDate soon = LocalDate.now().getDayOfMonth() == 15 ? LocalDate.now().plusDays(1) : LocalDate.now();
		Store.User host = server.store().createUser("host@mail.example", "pw", "Host", "Kim");
		Eim.set(server.store().addEvent(host, server.store().homeCollection(host), "축제",
				";VALUE=DATE-TIME:" + soon.toString("yyyyMMdd") + "T120000", "PT1H", null).records, "item", "recommend", "integer", "1");
		tabs.setCurrentTab(0);
		tab = Robolectric.buildActivity(CompareRecommendActivity.class, shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent()).setup().get();
		ListView recommends = (ListView) tab.findViewById(R.id.lv_compare_recommend);
		waitFor("the recommendation in the list", () -> recommends.getChildCount() == 1);
		recommends.performItemClick(recommends.getChildAt(0), 0, 0);
		waitFor("both choices' markers", () -> markers(grid, soon) == 1 && markers(grid, day) == 2);
	}
}
