package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;

/** Set-up shared by the calendar tests (creating, editing, leaving and accepting calendars): me and my friend, the main screen, its calendar list. */
public abstract class CalendarsTestSupport extends AppTest {

	static final String PASSWORD = "secret1";
	Store.User me, friend;

	/** Me and my friend on the server; me signed in on the device as a finished login leaves it. */
	void signedIn() {
		me = server.store().createUser("me@mail.example", PASSWORD, "길동", "홍");
		friend = server.store().createUser("friend@mail.example", PASSWORD, "철수", "김");
		server.store().makeFriends(me, friend);
		saveLogin(me, PASSWORD, true);
	}

	/** The main screen, once the device holds calendars, subscriptions and friends as login leaves them. */
	static MainActivity openMain() {
		Context context = RuntimeEnvironment.getApplication();
		LocalDatabase db = new LocalDatabase(context);
		db.open();
		Handler handler = new Handler(Looper.getMainLooper());
		new CollectionSyncer(handler, context, db).getCollections(1);
		new CollectionSyncer(handler, context, db).getCollectionsSubscriptions();
		new FriendClient(context, handler, db).settingFriendsList();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens the calendar tab's calendar list; returns the row of the named calendar, or the list. */
	static View calendarList(MainActivity main, String name) {
		main.findViewById(R.id.ll_cal_list).performClick();
		ListView list = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_cal_list);
		View[] row = {list};
		waitFor("the calendar rows", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				row[0] = name != null && shows(list.getChildAt(i), name) ? list.getChildAt(i) : row[0];
			}
			return list.getChildCount() > 0 && (name == null || row[0] != list);
		});
		return row[0];
	}

	static boolean listed(MainActivity main, String name) {
		boolean listed = shows(calendarList(main, null), name);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return listed;
	}

	/** The info screen of the named calendar, opened from the calendar list. */
	static CalendarInfoActivity info(MainActivity main, String name) {
		calendarList(main, name).findViewById(R.id.iv_cal_item_info).performClick();
		return next(main, CalendarInfoActivity.class);
	}

	static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	static String name(Store.User u) {
		return LocaleViewHelper.getName(u.firstName, u.lastName);
	}

	/** Picks the n-th colour of a colour grid and returns its code. */
	static String pickColor(GridView grid, int n) {
		waitFor("the colours", () -> grid.getChildCount() > n);
		grid.getChildAt(n).findViewById(R.id.view_select_color).performClick();
		return (String) grid.getAdapter().getItem(n);
	}

	/** Changes the colour on the calendar info screen through its colour dialog. */
	static String changeColor(CalendarInfoActivity info, int n) {
		info.findViewById(R.id.iv_cal_color_setting).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String color = pickColor((GridView) dialog.findViewById(R.id.gv_select_color), n);
		dialog.findViewById(R.id.tv_new_cal_insert).performClick();
		waitFor("the colour dialog to close", () -> !dialog.isShowing());
		return color;
	}

	static void finished(Activity activity) {
		waitFor(activity.getClass().getSimpleName() + " to finish", activity::isFinishing);
	}

	/** A request to the server as the user's app makes it (Basic credentials). */
	static int call(Store.User as, String method, String path, String body) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		c.setRequestMethod(method);
		c.setRequestProperty("Authorization", "Basic " + Base64.getEncoder()
				.encodeToString((as.username + ":" + PASSWORD).getBytes(StandardCharsets.UTF_8)));
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(body.getBytes(StandardCharsets.UTF_8));
		}
		return c.getResponseCode();
	}

	/** A calendar of owner's, shared with one user or none, posted as the new-calendar screen does. */
	static String postCalendar(Store.User owner, String name, Store.User with, String type) throws IOException {
		String uid = UUID.randomUUID().toString();
		String users = with == null ? "" : "<ul class=\"users\"><li title=\"" + type + "\">" + with.username + "</li></ul>";
		assertEquals(201, call(owner, "POST", "/atom/user/" + owner.username, "<div class=\"collection\"><span class=\"name\">"
				+ name + "</span><span class=\"uuid\">" + uid + "</span><span class=\"color\">#0072BC</span>" + users + "</div>"));
		return uid;
	}

	/** My friend shares a calendar with me, and I subscribe to it by the ticket of its notice. */
	String sharedWithMe(String name, String type) throws IOException {
		String uid = postCalendar(friend, name, me, type);
		String ticket = server.store().notificationsOf(me).get(0).functionKey.split("/")[1];
		assertEquals(201, call(me, "POST", "/atom/user/" + me.username + "/subscriptions", "<entry xmlns=\"http://www.w3.org/2005/Atom\">"
				+ "<content type=\"xhtml\"><div xmlns=\"http://www.w3.org/1999/xhtml\"><div class=\"local-subscription\"><span class=\"name\">"
				+ name + "</span><div class=\"collection\"><span class=\"uuid\">" + uid + "</span><span class=\"color\">#E12128</span></div>"
				+ "<div class=\"ticket\"><span class=\"key\">" + ticket + "</span></div></div></div></content></entry>"));
		return uid;
	}
}
