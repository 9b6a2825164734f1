package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixririx.minidar.alarm.AlarmReceiver;
import com.ixririx.minidar.stubserver.Store;

import org.joda.time.LocalDateTime;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

/** The event form, new and edited, and the alarm of an event. */
public class EventFormTest extends EventsTestSupport {

	/** The form as a long press on 5 March 2030 in the calendar tab opens it, with a title typed. */
	NewEventActivity2 newForm(String title) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewEventActivity2.class);
		intent.putExtra("editMode", false).putExtra("year", 2030).putExtra("month", 3).putExtra("date", 5);
		NewEventActivity2 form = Robolectric.buildActivity(NewEventActivity2.class, intent).setup().get();
		((EditText) form.findViewById(R.id.et_new_event_title)).setText(title);
		return form;
	}

	Store.Item saved(NewEventActivity2 form, Store.Collection c, int count) {
		form.findViewById(R.id.tv_new_event_save).performClick();
		waitFor("the event on the server", () -> server.store().items(c).size() == count);
		waitFor("the form to close", form::isFinishing);
		return server.store().items(c).get(count - 1);
	}

	@Test
	public void createsAnEvent() {
		signedIn();
		syncCollections();
		NewEventActivity2 form = newForm("팀 회의");
		form.findViewById(R.id.ll_new_event_time_layout).performClick();
		day(R.id.ll_dialog_time_days, 5).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// 12 PM is noon of the same day
		clickInDialog(R.id.tv_insert_pm);
		shadowOf(Looper.getMainLooper()).idle();
		typeInDialog(R.id.et_dialog_time_hour, "12");
		typeInDialog(R.id.et_dialog_time_minute, "00");
		clickInDialog(R.id.rl_dialog_time_end_layout);
		shadowOf(Looper.getMainLooper()).idle();
		typeInDialog(R.id.et_dialog_time_hour, "15");
		typeInDialog(R.id.et_dialog_time_minute, "30");
		clickInDialog(R.id.tv_date_time_picker_confirm);
		form.findViewById(R.id.ll_new_event_location_layout).performClick();
		typeInDialog(R.id.et_new_event_dialog_location, "3층 회의실");
		clickInDialog(R.id.tv_new_event_dialog_location_confirm);
		// confirming with nothing picked asks for a pick
		form.findViewById(R.id.ll_new_event_repeat_layout).performClick();
		clickInDialog(R.id.tv_new_event_dialog_repeat_confirm);
		assertEquals("반복을 선택하세요.", ShadowToast.getTextOfLatestToast());
		clickInDialog(R.id.ll_dialog_repeat_1_layout);
		clickInDialog(R.id.tv_new_event_dialog_repeat_confirm);
		form.findViewById(R.id.ll_new_event_category_layout).performClick();
		clickRow(R.id.lv_new_event_dialog_category, 1);
		shadowOf(Looper.getMainLooper()).idle();
		clickInDialog(R.id.tv_new_event_dialog_category_confirm);

		Store.Item item = saved(form, home, 1);
		assertEquals("팀 회의", item.title());
		assertEquals(";VALUE=DATE-TIME:20300305T120000", item.field("event", "dtstart"));
		assertEquals("PT3H30M", item.field("event", "duration"));
		assertEquals("3층 회의실", item.field("event", "location"));
		assertEquals("FREQ=WEEKLY", item.field("event", "rrule"));
		assertEquals("FOOD", item.field("event", "categories"));
	}

	@Test
	public void editsAnEventAndMovesItToAnotherCalendar() {
		signedIn();
		Store.Collection work = server.store().createCollection(me, "회사", "#3366cc");
		Store.Item item = server.store().addEvent(me, home, "점심", ";VALUE=DATE-TIME:20300305T120000", "PT1H", null);
		syncCollections();
		EventViewActivity view = openFromList(home, item.uid, "PT1H");
		view.findViewById(R.id.tv_event_edit).performClick();
		NewEventActivity2 form = next(view, NewEventActivity2.class);
		((EditText) form.findViewById(R.id.et_new_event_title)).setText("점심 약속");
		form.findViewById(R.id.ll_new_event_cal_layout).performClick();
		clickRow(R.id.lv_new_event_dialog_cal, 1);
		shadowOf(Looper.getMainLooper()).idle();
		clickInDialog(R.id.tv_new_event_dialog_confirm);
		form.findViewById(R.id.tv_new_event_save).performClick();

		waitFor("the edit on the server", () -> "점심 약속".equals(server.store().item(item.uid).title()));
		assertEquals(work.uid, server.store().item(item.uid).collectionUid);
		assertEquals(";VALUE=DATE-TIME:20300305T120000", server.store().item(item.uid).field("event", "dtstart"));
	}

	@Test
	public void editsOccurrencesOfARepeatingEvent() {
		signedIn();
		syncCollections();
		Store.Item weekly = server.store().addEvent(me, home, "스터디", ";VALUE=DATE-TIME:20300304T190000", "PT2H", "FREQ=WEEKLY");

		// this and following: the series ends, a new one goes on from 11 March
		EventViewActivity view = openFromList(home, weekly.uid + ":20300311T190000", "PT2H");
		view.findViewById(R.id.tv_event_edit).performClick();
		clickInDialog(R.id.tv_dialog_edit_occurrence_future);
		NewEventActivity2 form = next(view, NewEventActivity2.class);
		((EditText) form.findViewById(R.id.et_new_event_title)).setText("스터디 2기");
		Store.Item tail = saved(form, home, 2);
		assertEquals("스터디 2기", tail.title());
		assertEquals(";VALUE=DATE-TIME:20300311T190000", tail.field("event", "dtstart"));
		assertEquals("FREQ=WEEKLY", tail.field("event", "rrule"));
		assertTrue(weekly.field("event", "rrule").contains("UNTIL="));

		// this one only: the occurrence of 18 March leaves the new series as an event of its own
		view = openFromList(home, tail.uid + ":20300318T190000", "PT2H");
		view.findViewById(R.id.tv_event_edit).performClick();
		clickInDialog(R.id.tv_dialog_edit_occurrence_this);
		form = next(view, NewEventActivity2.class);
		((EditText) form.findViewById(R.id.et_new_event_title)).setText(ODD_TITLE);
		Store.Item single = saved(form, home, 3);
		waitFor("the occurrence out of the series", () -> String.valueOf(tail.field("event", "exdate")).contains("20300318T190000"));
		assertEquals(ODD_TITLE, single.title());
		assertEquals(";VALUE=DATE-TIME:20300318T190000", single.field("event", "dtstart"));
		assertNull(single.field("event", "rrule"));
	}

	@Test
	public void anAlarmOpensItsEventAndFollowsTheSettings() {
		signedIn();
		syncCollections();
		NewEventActivity2 form = newForm("치과");
		choose(form, R.id.ll_new_event_alarm_layout, R.id.ll_dialog_alarm_5_layout, R.id.tv_new_event_dialog_alarm_confirm);
		Store.Item item = saved(form, home, 1);

		ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		LocalDateTime start = LocalDateTime.parse(item.field("event", "dtstart").substring(17), org.joda.time.format.DateTimeFormat.forPattern("yyyyMMdd'T'HHmmss"));
		assertEquals(start.minusHours(1).toDateTime().getMillis(), alarm.getTriggerAtMs());

		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		PopupAlarmActivity popup = Robolectric.buildActivity(PopupAlarmActivity.class, started).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("치과", text(popup, R.id.tv_popup_alarm_event_title));
		popup.findViewById(R.id.tv_popup_alarm_event_view_btn).performClick();
		Intent opened = shadowOf(popup).getNextStartedActivity();
		assertEquals(LoadingActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(item.uid, opened.getStringExtra("eventUid"));
		assertEquals(0, opened.getIntExtra("noti_move", -1));

		// the popup turned off in the settings: the alarm opens nothing
		ActivityController<AlarmSettingActivity> settings = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
		settings.get().findViewById(R.id.alarmCheck2).performClick();
		settings.pause();
		new AlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), shadowOf(alarm.operation).getSavedIntent());
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// alarms turned off in the settings: a new event gets none
		settings.resume();
		settings.get().findViewById(R.id.alarmCheck1).performClick();
		settings.pause().stop().destroy();
		int before = alarms.getScheduledAlarms().size();
		form = newForm("물리치료");
		choose(form, R.id.ll_new_event_alarm_layout, R.id.ll_dialog_alarm_5_layout, R.id.tv_new_event_dialog_alarm_confirm);
		saved(form, home, 2);
		assertEquals(before, alarms.getScheduledAlarms().size());
	}
}
