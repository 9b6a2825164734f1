package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Push registration at login, and a push message's notification, tap and counters. */
public class PushTest extends MoreTestSupport {

	static Bundle push(String gubun, String functionKey) {
		Bundle data = new Bundle();
		data.putString("gubun", gubun);
		data.putString("functionKey", functionKey);
		data.putString("lastName", "김");
		data.putString("firstName", "철수");
		return data;
	}

	static NotificationManager notifications() {
		return (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/** Taps the notification: PushTempActivity, which forwards; returns what it started. */
	static Intent tap(Notification notification) {
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(PushTempActivity.class.getName(), opened.getComponent().getClassName());
		PushTempActivity temp = Robolectric.buildActivity(PushTempActivity.class, opened).setup().get();
		assertTrue(temp.isFinishing());
		return shadowOf(temp).getNextStartedActivity();
	}

	@Test
	public void loginRegistersThePushIdWithTheServer() {
		Store.User me = account();
		loginByEmail();
		// the id GCM handed out reaches the server with this account, and is kept on the device
		waitFor("the device registration", () -> !server.store().devices(me).isEmpty()
				&& server.store().devices(me).get(0).deviceToken != null);
		Store.Device device = server.store().devices(me).get(0);
		assertEquals("GCM", device.platform);
		assertTrue(device.deviceToken, device.deviceToken.startsWith("APA91"));
		waitFor("the saved id", () -> device.deviceToken.equals(prefs().getString("reg_key", "")));
	}

	@Test
	public void pushNotifiesAndItsTapOpensTheCalendarOrTheEvent() {
		signedIn();
		GCMBaseIntentService.deliverMessage(context(), push("t", "cal-uid/ticket-key"));
		Notification calendar = shadowOf(notifications()).getAllNotifications().get(0);
		assertEquals("김철수님이 " + context().getString(R.string.noti_share_cal),
				calendar.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		assertEquals(1, prefs().getInt("noti_count", 0));
		Intent info = tap(calendar);
		assertEquals(CalendarInfoActivity.class.getName(), info.getComponent().getClassName());
		assertEquals("cal-uid", info.getStringExtra("calInfoUid"));
		assertEquals("ticket-key", info.getStringExtra("calInfoTicket"));

		GCMBaseIntentService.deliverMessage(context(), push("c", "event-uid"));
		Intent event = tap(shadowOf(notifications()).getAllNotifications().get(0));
		assertEquals(EventViewActivity.class.getName(), event.getComponent().getClassName());
		assertEquals("event-uid", event.getStringExtra("eventUid"));
		assertEquals(2, prefs().getInt("noti_count", 0));

		// a friend request counts for the friends tab, an up-vote raises nothing
		GCMBaseIntentService.deliverMessage(context(), push("f", "friend-uid"));
		assertEquals(1, prefs().getInt("response_friend_count", 0));
		assertTrue(prefs().getBoolean("friends_response", false));
		assertEquals(2, prefs().getInt("noti_count", 0));
		notifications().cancelAll();
		GCMBaseIntentService.deliverMessage(context(), push("w", "event-uid"));
		assertFalse(shadowOf(notifications()).getAllNotifications().size() > 0);

		// "알림 받기" turned off in the alarm settings: a comment raises no notification
		ActivityController<AlarmSettingActivity> settings = Robolectric.buildActivity(AlarmSettingActivity.class).setup();
		settings.get().findViewById(R.id.alarmCheck1).performClick();
		settings.pause();
		GCMBaseIntentService.deliverMessage(context(), push("c", "event-uid"));
		assertFalse(shadowOf(notifications()).getAllNotifications().size() > 0);
	}
}
