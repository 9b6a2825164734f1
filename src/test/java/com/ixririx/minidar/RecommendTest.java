package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.adapter.TimelineAdapter;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.stubserver.Eim;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.tabs.calendar.RecommendFragment;
import com.loopj.android.http.AsyncHttpClient;
import com.squareup.timessquare.CalendarPickerView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

/** The recommended events tab, by day, category and period, with paging and up-votes. */
public class RecommendTest extends MoreTestSupport {

	/** The recommended tab's list, after the host's events of today and later were seeded. */
	RecyclerView openTab(int eventsToday) {
		signedIn();
		Store.User host = server.store().createUser("host@mail.example", "pw", "Host", "Kim");
		for (int i = 0; i < eventsToday; i++) {
			recommended(host, String.format("행사 %02d", i), TODAY, i < 3 ? "FOOD" : "ART");
		}
		recommended(host, "다음 주 행사", TODAY.plusDays(7), "FOOD");
		MainActivity main = mainWithTab(R.id.ll_main_tab_recommend);
		return (RecyclerView) tab(main, RecommendFragment.class).getView().findViewById(R.id.recyclerView);
	}

	/** The recommended tab's own view, whose ids the other tabs use too. */
	static View tabView(RecyclerView list) {
		return (View) list.getParent().getParent();
	}

	static TimelineAdapter adapter(RecyclerView list) {
		return (TimelineAdapter) list.getAdapter();
	}

	static List<String> titles(RecyclerView list) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < adapter(list).getBasicItemCount(); i++) {
			titles.add(adapter(list).getItem(i).getDisplayName());
		}
		return titles;
	}

	/** A finger dragging the list down from its top and letting go. */
	static void pullDown(View layout) {
		long t = SystemClock.uptimeMillis();
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 120; y <= 700; y += 20) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, 100, 700, 0));
		// the pull is taken: the spinner shows. Its settle animation, which ends only when drawn
		// (Robolectric draws nothing), then hands the refresh to the listener.
		assertTrue(((SwipeRefreshLayout) layout).isRefreshing());
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(layout, "mListener").onRefresh();
	}

	@Test
	public void todaysFeedPagesTakesUpVotesAndRefreshes() {
		RecyclerView list = openTab(22);
		// today's events, the most up-voted first: a page, then the next one at the end of the list
		waitFor("the first page", () -> adapter(list).getBasicItemCount() == 20);
		list.smoothScrollToPosition(19);
		waitFor("the second page", () -> adapter(list).getBasicItemCount() == 22);
		assertFalse(titles(list).contains("다음 주 행사"));

		// up-vote the first event: its count shows 1 and the server holds the vote
		list.scrollToPosition(0);
		waitFor("the first row", () -> list.findViewHolderForAdapterPosition(0) != null);
		Event first = adapter(list).getItem(0);
		View row = list.findViewHolderForAdapterPosition(0).itemView;
		row.findViewById(R.id.rl_recommend_up_layout).performClick();
		assertEquals("1", ((TextView) row.findViewById(R.id.tv_recommend_height_count)).getText().toString());
		waitFor("the up-vote", () -> server.store().item(first.getUid()).wingers.size() == 1);

		// an event recommended meanwhile, with two up-votes, tops the list after a pull to refresh
		Store.User host = server.store().user("host@mail.example");
		Store.Item hit = recommended(host, "새 행사", TODAY, "ART");
		server.store().wing(hit, host);
		server.store().wing(hit, server.store().user(LOGIN));
		pullDown(((View) list.getParent()));
		waitFor("the refreshed list", () -> titles(list).size() == 20 && titles(list).get(0).equals("새 행사"));
		assertEquals(first.getUid(), adapter(list).getItem(1).getUid());
	}

	/** A refresh that can't reach the server ends its spinner with an empty list. */
	@Test
	public void aRefreshWithoutTheNetworkEndsItsSpinner() {
		RecyclerView list = openTab(2);
		waitFor("the first page", () -> adapter(list).getBasicItemCount() == 2);
		AsyncHttpClient online = ReflectionHelpers.getStaticField(ItemApi.class, "client");
		AsyncHttpClient offline = new AsyncHttpClient();
		offline.setProxy("localhost", 1);
		offline.setMaxRetriesAndTimeout(0, 1000);
		ReflectionHelpers.setStaticField(ItemApi.class, "client", offline);
		try {
			pullDown((View) list.getParent());
			waitFor("the spinner to stop", () -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
			assertEquals(0, adapter(list).getBasicItemCount());
		} finally {
			ReflectionHelpers.setStaticField(ItemApi.class, "client", online);
		}
	}

	@Test
	public void categoryAndPeriodNarrowTheFeed() throws Exception {
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		server.store().putImage("fest.png", png.toByteArray());
		RecyclerView list = openTab(5);
		waitFor("today's events", () -> adapter(list).getBasicItemCount() == 5);
		// an event with one picture shows it in its row
		Eim.set(server.store().items(server.store().homeCollection(server.store().user("host@mail.example"))).get(0).records,
				"event", "attach", "array", server.url() + "/photo/fest.png");
		pullDown(((View) list.getParent()));
		waitFor("the picture", () -> {
			int at = titles(list).indexOf("행사 00");
			if (at >= 0) {
				list.scrollToPosition(at);
			}
			RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(at);
			Drawable shown = row == null ? null : ((ImageView) row.itemView.findViewById(R.id.iv_recommend_event_layout_img)).getDrawable();
			return shown instanceof BitmapDrawable && ((BitmapDrawable) shown).getBitmap().getWidth() == 40;
		});

		Spinner category = (Spinner) tabView(list).findViewById(R.id.sp_recommend_category);
		category.setSelection(2);
		waitFor("the food events", () -> new TreeSet<String>(titles(list)).equals(Set.of("행사 00", "행사 01", "행사 02")));

		// today (preselected) from 12 to 1 PM, as the label reads: the events at noon
		tabView(list).findViewById(R.id.sp_recommend_lineup).performClick();
		Dialog hours = ShadowDialog.getLatestDialog();
		((RangeBar) hours.findViewById(R.id.rangebar1)).setThumbIndices(12, 12);
		assertEquals("PM 12 ~ PM 1", ((TextView) hours.findViewById(R.id.hourText)).getText().toString());
		hours.findViewById(R.id.tv_cal_list_confirm).performClick();
		waitFor("the food events at noon", () -> new TreeSet<String>(titles(list)).equals(Set.of("행사 00", "행사 01", "행사 02")));
		String query = ReflectionHelpers.getField(tab((MainActivity) list.getContext(), RecommendFragment.class), "customQuery");
		assertTrue(query, query.contains("T12%3A00%3A00") && query.contains("T12%3A59%3A59"));

		// a period from today (preselected) to next week adds the event of next week
		tabView(list).findViewById(R.id.sp_recommend_lineup).performClick();
		Dialog period = ShadowDialog.getLatestDialog();
		CalendarPickerView picker = (CalendarPickerView) period.findViewById(R.id.calendar_view);
		picker.selectDate(TODAY.plusDays(8).toDate());
		period.findViewById(R.id.tv_cal_list_confirm).performClick();
		waitFor("this and next week's food events", () -> new TreeSet<String>(titles(list))
				.equals(Set.of("행사 00", "행사 01", "행사 02", "다음 주 행사")));
		assertTrue(!period.isShowing());
	}
}
