package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;

import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A launch with ?eventUid= reaches the main screen, which opens that event. */
public class EventLinkTest extends AppTest {

	static SplashActivity launch(String link) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		return Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
	}

	@Test
	public void eventLinkOpensTheEventAndAnEmptyOneTheStore() {
		Store.User me = server.store().createUser("me@mail.example", "secret1", "길동", "홍");
		Store.Item item = server.store().addEvent(me, server.store().homeCollection(me), "송년회",
				";VALUE=DATE-TIME:20241220T190000", "PT3H", null);
		RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE).edit()
				.putString("login", "me@mail.example").putString("password", "secret1").putString("uid", me.uid).commit();

		SplashActivity splash = launch("minidar://event?eventUid=" + item.uid);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LoadingActivity loading = next(splash, LoadingActivity.class);
		MainActivity main = next(loading, MainActivity.class);
		Intent open = null;
		while ((open = shadowOf(main).getNextStartedActivity()) != null
				&& !EventViewActivity.class.getName().equals(open.getComponent().getClassName())) {
		}
		assertEquals(item.uid, open.getStringExtra("eventUid"));

		Intent store = shadowOf(launch("minidar://event?eventUid=")).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.ixririx.minidar", store.getDataString());
		// a link without the parameter at all is as empty
		store = shadowOf(launch("minidar://event")).getNextStartedActivity();
		assertEquals("market://details?id=com.ixririx.minidar", store.getDataString());
	}
}
