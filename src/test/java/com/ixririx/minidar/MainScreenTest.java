package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.adapter.CalendarPagerAdapter;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.tabs.calendar.CalendarFragment;
import com.ixririx.minidar.util.DatePagerFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.joda.time.DateTimeZone;
import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.function.Predicate;

/** The main screen that login opens, with its calendar tab. */
public class MainScreenTest extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";
	static final LocalDate DAY = LocalDate.now().withDayOfMonth(15);

	Store.User me;
	Store.Collection home;

	/** An account with its calendars, left on the device as a finished e-mail login leaves it. */
	void signedIn() {
		me = server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		home = server.store().homeCollection(me);
		saveLogin(me, PASSWORD, true);
	}

	MainActivity openMain() {
		Context context = RuntimeEnvironment.getApplication();
		LocalDatabase db = new LocalDatabase(context);
		db.open();
		CollectionSyncer syncer = new CollectionSyncer(new Handler(Looper.getMainLooper()), context, db);
		syncer.getCollections(1);
		syncer.getCollectionsSubscriptions();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	static String at(LocalDate day, String time) {
		return ";VALUE=DATE-TIME:" + day.toString("yyyyMMdd") + "T" + time;
	}

	/** The first view in the tree that matches. */
	static View find(View view, Predicate<View> match) {
		if (match.test(view)) {
			return view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = find(((ViewGroup) view).getChildAt(i), match);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	static boolean shows(View view, String text) {
		return find(view, v -> v instanceof TextView && v.isShown() && text.equals(((TextView) v).getText().toString())) != null;
	}

	static DatePagerFragment pager(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof DatePagerFragment) {
				return (DatePagerFragment) f;
			}
		}
		throw new AssertionError("no month pager");
	}

	/** The grid of the month shown. */
	static GridView grid(MainActivity main) {
		DatePagerFragment pager = pager(main);
		Object shown = pager.getDatePagerAdapters().get(pager.getCurrentVirtualPosition());
		return (GridView) find(pager.getView(), v -> v instanceof GridView && ((GridView) v).getAdapter() == shown);
	}

	/** The page of the month shown: its grid with the event segments over it. */
	static View page(MainActivity main) {
		return (View) grid(main).getParent();
	}

	/** Clicks a date in the month grid shown. */
	static void clickDate(MainActivity main, LocalDate day) {
		GridView grid = grid(main);
		CaldroidGridAdapter adapter = (CaldroidGridAdapter) grid.getAdapter();
		int position = adapter.getDatetimeList().indexOf(day.toDateTimeAtStartOfDay());
		grid.performItemClick(grid.getChildAt(position), position, position);
	}

	/** Lets the next frame of the screen pass. */
	static boolean frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
		return true;
	}

	/** Scrolls the event list to its header or footer button, clicks it and waits for the month it loads. */
	static void loadMore(MainActivity main, RecyclerView list, int button, int title) {
		list.scrollToPosition(button == R.id.bt_eventlist_header ? 0 : list.getAdapter().getItemCount() - 1);
		waitFor("the button", () -> frame() && main.findViewById(button) != null);
		TextView more = (TextView) main.findViewById(button);
		more.performClick();
		waitFor("the month loaded", () -> main.getString(title).equals(more.getText().toString()));
	}

	@Test
	public void monthGridShowsEventsHolidaysAndMovesBetweenMonths() {
		signedIn();
		server.store().addEvent(me, home, "팀 회의", at(DAY, "100000"), "PT1H", null);
		server.store().addEvent(me, home, "다음 달 여행", at(DAY.plusMonths(1), "090000"), "PT2H", null);
		server.store().addEvent(me, home, "다음 달 회의", at(DAY.plusMonths(1), "150000"), "PT1H", null);
		server.store().addEvent(me, home, "월말 여행", at(DAY.withDayOfMonth(1).minusDays(1), "200000"), "P2D", null);
		// the first Sunday of the month: a cell of the grid's first column
		LocalDate first = DAY.withDayOfMonth(1);
		server.store().addEvent(me, home, "일요 모임", at(first.plusDays((7 - first.getDayOfWeek()) % 7), "090000"), "PT1H", null);
		ContentValues holidays = new ContentValues();
		holidays.put(CalendarContract.Calendars.OWNER_ACCOUNT, "ko.south_korea#holiday@group.v.calendar.google.com");
		Uri calendar = RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Calendars.CONTENT_URI, holidays);
		ContentValues holiday = new ContentValues();
		holiday.put(CalendarContract.Events.CALENDAR_ID, calendar.getLastPathSegment());
		holiday.put(CalendarContract.Events.TITLE, "기념일");
		// all day, as the phone stores it: from the day's midnight to the next, in UTC
		holiday.put(CalendarContract.Events.DTSTART, DAY.toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
		holiday.put(CalendarContract.Events.DTEND, DAY.plusDays(1).toDateTimeAtStartOfDay(DateTimeZone.UTC).getMillis());
		RuntimeEnvironment.getApplication().getContentResolver().insert(CalendarContract.Events.CONTENT_URI, holiday);

		MainActivity main = openMain();
		waitFor("this month's events in the grid", () -> shows(page(main), "팀 회의") && shows(page(main), "일요 모임"));

		// the day's list: the event, and the holiday of the device's calendar
		clickDate(main, DAY);
		AlertDialog day = ShadowAlertDialog.getLatestAlertDialog();
		waitFor("the day's dialog", () -> shows(day.getWindow().getDecorView(), "팀 회의"));
		assertTrue(shows(day.getWindow().getDecorView(), "기념일"));
		day.dismiss();

		pager(main).getRightArrowButton().performClick();
		waitFor("next month's event", () -> shows(page(main), "다음 달 여행"));
		assertFalse(shows(page(main), "팀 회의"));

		main.findViewById(R.id.ll_cal_today).performClick();
		// the pager settles on this month, which loads it again
		CalendarFragment calendarTab = MoreTestSupport.tab(main, CalendarFragment.class);
		waitFor("back on this month", () -> frame() && shows(page(main), "팀 회의") && ReflectionHelpers.<Boolean>getField(calendarTab, "loading")
				&& DAY.withDayOfMonth(1).equals(ReflectionHelpers.<LocalDate>getField(calendarTab, "today").withDayOfMonth(1)));

		// the More tab, once opened, stays behind the calendar tab
		main.findViewById(R.id.ll_main_tab_more).performClick();
		main.findViewById(R.id.ll_main_tab_calendar).performClick();

		// the list mode shows the month's events by day; its header adds last month's before them,
		// its footer next month's after them, and each tells the list what it inserted
		main.findViewById(R.id.radio_cal_list).performClick();
		RecyclerView list = (RecyclerView) main.findViewById(R.id.recyclerView);
		waitFor("the event list", () -> shows(list, "팀 회의"));
		int[] inserted = new int[2];
		list.getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
			@Override
			public void onItemRangeInserted(int start, int count) {
				inserted[0] = start;
				inserted[1] += count;
			}
		});
		loadMore(main, list, R.id.bt_eventlist_header, R.string.eventlist_header);
		// last month's only event, the trip into this month, is in the list already
		assertEquals(0, inserted[1]);
		loadMore(main, list, R.id.bt_eventlist_footer, R.string.eventlist_footer);
		assertEquals(4, inserted[0]);
		assertEquals(2, inserted[1]);
		list.scrollToPosition(list.getAdapter().getItemCount() - 1);
		waitFor("next month's events", () -> frame() && shows(list, "다음 달 여행") && shows(list, "다음 달 회의"));
		// an afternoon start shows on the 24-hour clock
		assertTrue(shows(list, DAY.plusMonths(1).toString("MM. dd") + " 15:00"));

		// up-voted, the event answers the calendar tab alone: the main screen stays
		find(list, v -> v.hasOnClickListeners() && shows(v, "다음 달 여행")).performClick();
		ShadowActivity.IntentForResult voted = shadowOf(main).getNextStartedActivityForResult();
		EventViewActivity upped = Robolectric.buildActivity(EventViewActivity.class, voted.intent).setup().get();
		waitFor("the event", () -> upped.event != null);
		upped.findViewById(R.id.rl_event_up).performClick();
		waitFor("the up-vote", () -> shadowOf(upped).getResultCode() == Activity.RESULT_OK);
		shadowOf(main).receiveResult(voted.intent, Activity.RESULT_OK, shadowOf(upped).getResultIntent());
		assertFalse(main.isFinishing());
		waitFor("this month's list again", () -> shows(list, "팀 회의") && !shows(list, "다음 달 여행"));

		// opened from the list and deleted, the event leaves the list on return
		find(list, v -> v.hasOnClickListeners() && shows(v, "팀 회의")).performClick();
		ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
		EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class, opened.intent).setup().get();
		waitFor("the event", () -> view.event != null);
		view.findViewById(R.id.tv_event_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the screen to close", view::isFinishing);
		shadowOf(main).receiveResult(opened.intent, shadowOf(view).getResultCode(), shadowOf(view).getResultIntent());
		waitFor("the list without it", () -> !shows(list, "팀 회의"));
	}

	@Test
	public void hidingACalendarReachesTheServerAndTheGrid() {
		signedIn();
		Store.Collection work = server.store().createCollection(me, "회사", "#3366cc");
		server.store().addEvent(me, home, "집안 일", at(DAY, "080000"), "PT1H", null);
		server.store().addEvent(me, work, "회사 회의", at(DAY, "140000"), "PT1H", null);
		Store.User friend = server.store().createUser("friend@mail.example", "secret2", "철수", "김");
		server.store().subscribe(me, "철수의 캘린더", server.store().createTicket(server.store().homeCollection(friend), "read-only", friend), null);
		MainActivity main = openMain();
		waitFor("both calendars' events", () -> shows(page(main), "집안 일") && shows(page(main), "회사 회의"));

		main.findViewById(R.id.ll_cal_list).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_cal_list);
		waitFor("the calendar rows", () -> list.getChildCount() == 3);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (shows(row, "회사") || shows(row, "철수의 캘린더")) {
				row.findViewById(R.id.iv_cal_item_check).performClick();
			}
		}
		dialog.findViewById(R.id.tv_cal_list_confirm).performClick();

		waitFor("the server to hide both", () -> !server.store().collection(work.uid).selected
				&& !server.store().subscription(me, "철수의 캘린더").selected);
		assertTrue(server.store().collection(home.uid).selected);
		waitFor("the grid without 회사", () -> !shows(page(main), "회사 회의"));
		assertTrue(shows(page(main), "집안 일"));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void quickAllDayEventFromTheDayDialog() {
		signedIn();
		MainActivity main = openMain();
		LocalDate day = DAY.plusDays(2);
		waitFor("the month's events", () -> grid(main) != null && grid(main).getChildCount() > 0
				&& ((CalendarPagerAdapter) grid(main).getAdapter()).getSegs() != null);
		// the first click selects the empty day, the second opens its dialog
		clickDate(main, day);
		clickDate(main, day);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.dialog_ll_simple).performClick();
		((EditText) dialog.findViewById(R.id.dialog_et_title)).setText("가족 모임");
		dialog.findViewById(R.id.dialog_tv_simple_insert).performClick();

		waitFor("the event on the server", () -> server.store().items(home).size() == 1);
		Store.Item item = server.store().items(home).get(0);
		assertEquals("가족 모임", item.title());
		assertTrue(item.field("event", "dtstart"), item.field("event", "dtstart").endsWith("VALUE=DATE:" + day.toString("yyyyMMdd")));
		waitFor("the event in the grid", () -> shows(page(main), "가족 모임"));
	}

	@Test
	public void notificationsWithUnreadCountAndNotices() {
		signedIn();
		Store.User friend = server.store().createUser("friend@mail.example", "secret2", "친구", "김");
		server.store().makeFriends(me, friend);
		Store.Item item = server.store().addEvent(friend, server.store().homeCollection(friend), "생일", at(DAY, "190000"), "PT1H", null);
		server.store().addNotification(me, friend, "c", item.uid, null);
		server.store().addNotification(me, friend, "i", item.uid, null);
		Store.Notice notice = server.store().addNotice("점검 안내", "<b>서버 점검</b>이 있습니다.");
		// as the start screen leaves the notice ids: the newest on the server, the last one read
		RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE).edit()
				.putInt("server_noti_last_id", notice.id).putInt("app_noti_last_id", 0).commit();
		MainActivity main = openMain();

		TextView count = (TextView) main.findViewById(R.id.tv_main_noti_count);
		waitFor("the unread count", () -> count.isShown() && "2".equals(count.getText().toString()));
		main.findViewById(R.id.ll_main_noti_button).performClick();
		assertFalse(count.isShown());
		ListView list = (ListView) main.findViewById(R.id.lv_main_noti);
		waitFor("the notifications", () -> list.getChildCount() == 2);
		assertTrue(shows(list, "김친구님이 " + main.getString(R.string.noti_reply)));
		list.getChildAt(1).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(item.uid, open.getStringExtra("eventUid"));
		// the shared event taken into my calendar
		find(list, v -> v.getId() == R.id.tv_main_noti_action && v.isShown()).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the copy in my calendar", () -> server.store().items(home).size() == 1);
		assertEquals("생일", server.store().items(home).get(0).title());

		// the notices: the More tab says "new" until they are opened
		View newIcon = main.findViewById(R.id.iv_main_more_new);
		assertTrue(newIcon.isShown());
		main.findViewById(R.id.ll_main_noti_button).performClick();
		main.findViewById(R.id.ll_main_tab_more).performClick();
		waitFor("the notice row", () -> shows(main.getWindow().getDecorView(), main.getString(R.string.more_notice)));
		View noticeRow = (View) main.findViewById(R.id.iv_item_more_new).getParent();
		noticeRow.performClick();
		AppNotiActivity notices = next(main, AppNotiActivity.class);
		waitFor("the new icon to go", () -> !newIcon.isShown());
		ListView noticeList = (ListView) notices.findViewById(R.id.lv_app_noti);
		waitFor("the notice list", () -> noticeList.getChildCount() == 1 && shows(noticeList, "점검 안내"));
		noticeList.getChildAt(0).findViewById(R.id.ll_app_noti_title_layout).performClick();
		waitFor("the notice's content", () -> shows(noticeList, "서버 점검이 있습니다."));
	}
}
