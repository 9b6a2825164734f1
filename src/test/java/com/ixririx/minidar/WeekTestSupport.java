package com.ixririx.minidar;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.StubServer;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.sync.CollectionSyncer;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Set-up shared by the week view and compare tests: a signed-in user on the main screen. */
public final class WeekTestSupport {

	public Store.User me;
	public Store.Collection home;
	final StubServer server;

	public WeekTestSupport(StubServer server) {
		this.server = server;
		me = server.store().createUser("week@mail.example", "secret1", "주간", "이");
		home = server.store().homeCollection(me);
	}

	/** The main screen as a finished e-mail login leaves it: the login saved, the calendars stored. */
	public MainActivity openMain() {
		AppTest.saveLogin(me, "secret1", true);
		Context context = RuntimeEnvironment.getApplication();
		LocalDatabase db = new LocalDatabase(context);
		db.open();
		new CollectionSyncer(new Handler(Looper.getMainLooper()), context, db).getCollections(1);
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	public Store.Item addEvent(String title, LocalDate day, String time) {
		return server.store().addEvent(me, home, title, ";VALUE=DATE-TIME:" + day.toString("yyyyMMdd") + "T" + time, "PT1H", null);
	}

	public static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
