package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixririx.minidar.calendar.NewCalShareFragment;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.sync.CollectionSyncer;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.junit.Test;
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

/** Jobs E1-E5: creating, sharing, changing, deleting and accepting calendars. */
public class CalendarsTest extends AppTest {

	static final String PASSWORD = "secret1";
	Store.User me, friend;

	@Test
	public void e1NewCalendarSharedWithAFriend() {
		signedIn();
		MainActivity main = openMain();
		calendarList(main, null).findViewById(R.id.ll_cal_add_layout).performClick();
		NewCalendarActivity wizard = next(main, NewCalendarActivity.class);
		((EditText) wizard.findViewById(R.id.et_new_calendar_title)).setText("동아리");
		wizard.findViewById(R.id.ll_new_calendar_visible_x_layout).performClick();
		ViewPager pager = (ViewPager) wizard.findViewById(R.id.pager_new_cal);
		pager.setCurrentItem(1);
		String color = pickColor((GridView) wizard.findViewById(R.id.gv_select_color), 2);
		pager.setCurrentItem(2);
		View share = null;
		for (Fragment f : wizard.getSupportFragmentManager().getFragments()) {
			share = f instanceof NewCalShareFragment ? f.getView() : share;
		}
		ListView friends = (ListView) share.findViewById(R.id.lv_new_cal_share);
		waitFor("my friend to pick", () -> shows(friends, name(friend)));
		friends.getChildAt(0).findViewById(R.id.iv_share_friend_check).performClick();
		LinearLayout picked = (LinearLayout) share.findViewById(R.id.ll_new_cal_share_layout);
		waitFor("the picked friend", () -> shows(picked, name(friend)));
		picked.getChildAt(0).findViewById(R.id.tv_item_share_friend_edit).performClick();
		share.findViewById(R.id.tv_new_cal_insert).performClick();
		finished(wizard);

		Store.Collection created = server.store().collectionsOf(me).get(1);
		assertEquals("동아리", created.name);
		assertEquals(color, created.color);
		assertFalse(created.visible);
		Store.Notification notice = server.store().notificationsOf(friend).get(0);
		assertEquals(created.uid, notice.functionKey.split("/")[0]);
		assertEquals("read-write", server.store().ticket(notice.functionKey.split("/")[1]).type);
		assertTrue(listed(main, "동아리"));
	}

	@Test
	public void e2OwnCalendarInfoRenamesRecoloursHidesAndShares() throws IOException {
		signedIn();
		Store.User other = server.store().createUser("other@mail.example", PASSWORD, "영희", "이");
		server.store().makeFriends(me, other);
		String uid = postCalendar(me, "회사", friend, "read-only");
		MainActivity main = openMain();
		CalendarInfoActivity info = info(main, "회사");
		waitFor("who it is shared with", () -> shows(info.findViewById(R.id.lv_share_list), name(friend)));

		((EditText) info.findViewById(R.id.et_cal_info_cal_title)).setText("회사 일정");
		info.findViewById(R.id.iv_cal_color_setting).performClick();
		AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
		String color = pickColor((GridView) colors.findViewById(R.id.gv_select_color), 5);
		colors.findViewById(R.id.tv_new_cal_insert).performClick();
		waitFor("the colour dialog to close", () -> !colors.isShowing());
		info.findViewById(R.id.ll_cal_visible_btn).performClick();
		info.findViewById(R.id.iv_share_setting).performClick();
		AlertDialog share = ShadowAlertDialog.getLatestAlertDialog();
		ListView friends = (ListView) share.findViewById(R.id.lv_new_cal_share);
		waitFor("the friends to share with", () -> shows(friends, name(other)));
		for (int i = 0; i < friends.getChildCount(); i++) {
			if (shows(friends.getChildAt(i), name(other))) {
				friends.getChildAt(i).findViewById(R.id.iv_share_friend_check).performClick();
			}
		}
		share.findViewById(R.id.tv_new_cal_insert).performClick();
		waitFor("the new sharer listed", () -> shows(info.findViewById(R.id.lv_share_list), name(other)));
		info.findViewById(R.id.tv_cal_info_save).performClick();
		finished(info);

		Store.Collection work = server.store().collection(uid);
		assertEquals("회사 일정", work.name);
		assertEquals(color, work.color);
		assertFalse(work.visible);
		assertEquals(uid + "/", server.store().notificationsOf(other).get(0).functionKey.substring(0, uid.length() + 1));
		assertTrue(listed(main, "회사 일정"));
	}

	@Test
	public void e3DeletingAnOwnCalendarAndLeavingASharedOne() throws IOException {
		signedIn();
		String trip = postCalendar(me, "여행", null, null);
		String family = sharedWithMe("김씨 가족", "read-only");
		MainActivity main = openMain();

		for (String name : new String[] {"여행", "김씨 가족"}) {
			CalendarInfoActivity info = info(main, name);
			info.findViewById(R.id.ll_cal_info_delete).performClick();
			ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			finished(info);
			assertFalse(listed(main, name));
		}
		assertNull(server.store().collection(trip));
		assertTrue(server.store().subscriptionsOf(me).isEmpty());
		assertEquals("김씨 가족", server.store().collection(family).name);
	}

	@Test
	public void e4AcceptingASharedCalendarFromItsNotice() throws IOException {
		signedIn();
		String uid = postCalendar(friend, "농구 모임", me, "read-write");
		MainActivity main = openMain();
		main.findViewById(R.id.ll_main_noti_button).performClick();
		ListView notices = (ListView) main.findViewById(R.id.lv_main_noti);
		waitFor("the share notice", () -> notices.getChildCount() == 1);
		notices.getChildAt(0).performClick();
		CalendarInfoActivity info = next(main, CalendarInfoActivity.class);
		EditText title = (EditText) info.findViewById(R.id.et_cal_info_cal_title);
		waitFor("the calendar read by its ticket", () -> "농구 모임".equals(title.getText().toString())
				&& shows(info.findViewById(R.id.lv_share_list), name(friend)));

		info.findViewById(R.id.ll_cal_info_share).performClick();
		finished(info);
		Store.Subscription sub = server.store().subscriptionsOf(me).get(0);
		assertEquals("농구 모임", sub.name);
		assertEquals(uid, sub.collectionUid);
		assertTrue(listed(main, "농구 모임"));
	}

	@Test
	public void e5SharedCalendarGetsMyOwnNameAndColour() throws IOException {
		signedIn();
		String family = sharedWithMe("김씨 가족", "read-only");
		MainActivity main = openMain();
		CalendarInfoActivity info = info(main, "김씨 가족");
		assertFalse(info.findViewById(R.id.iv_share_setting).isShown());
		assertFalse(info.findViewById(R.id.rl_cal_visible).isShown());

		((EditText) info.findViewById(R.id.et_cal_info_cal_title)).setText("우리 가족");
		info.findViewById(R.id.iv_cal_color_setting).performClick();
		AlertDialog colors = ShadowAlertDialog.getLatestAlertDialog();
		String color = pickColor((GridView) colors.findViewById(R.id.gv_select_color), 7);
		colors.findViewById(R.id.tv_new_cal_insert).performClick();
		info.findViewById(R.id.tv_cal_info_save).performClick();
		finished(info);

		Store.Subscription sub = server.store().subscription(me, "우리 가족");
		assertEquals(color, sub.color);
		assertEquals(family, sub.collectionUid);
		assertEquals("김씨 가족", server.store().collection(family).name);
		assertTrue(listed(main, "우리 가족"));
	}

	/** Me and my friend on the server; me signed in on the device as a finished login leaves it. */
	void signedIn() {
		me = server.store().createUser("me@mail.example", PASSWORD, "길동", "홍");
		friend = server.store().createUser("friend@mail.example", PASSWORD, "철수", "김");
		server.store().makeFriends(me, friend);
		RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE).edit()
				.putString("login", me.username).putString("password", PASSWORD).putString("uid", me.uid)
				.putBoolean("guide_cal_dialog", true).commit();
		AppConstants.mLogin = me.username;
		AppConstants.mPassword = PASSWORD;
		AppConstants.mUid = me.uid;
		AppConstants.userAgent = "ChandlerQE/1.0 (Linux; U; Android)";
	}

	/** The main screen, once the device holds calendars, subscriptions and friends as login leaves them. */
	MainActivity openMain() {
		Context context = RuntimeEnvironment.getApplication();
		LocalDatabase db = new LocalDatabase(context);
		db.open();
		Handler handler = new Handler(Looper.getMainLooper());
		new CollectionSyncer(handler, context, db).getCollections(1);
		new CollectionSyncer(handler, context, db).getCollectionsSubscriptions();
		new FriendClient(context, handler, db).settingFriendsList();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** The calendar tab's calendar list; the row of the named calendar when a name is given. */
	static View calendarList(MainActivity main, String name) {
		main.findViewById(R.id.ll_cal_list).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		ListView list = (ListView) dialog.findViewById(R.id.lv_cal_list);
		View[] row = new View[1];
		waitFor("the calendar rows", () -> {
			for (int i = 0; i < list.getChildCount(); i++) {
				row[0] = name != null && shows(list.getChildAt(i), name) ? list.getChildAt(i) : row[0];
			}
			return list.getChildCount() > 0 && (name == null || row[0] != null);
		});
		return name == null ? dialog.getWindow().getDecorView() : row[0];
	}

	static boolean listed(MainActivity main, String name) {
		calendarList(main, null);
		boolean listed = shows(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_cal_list), name);
		ShadowAlertDialog.getLatestAlertDialog().dismiss();
		return listed;
	}

	static CalendarInfoActivity info(MainActivity main, String name) {
		calendarList(main, name).findViewById(R.id.iv_cal_item_info).performClick();
		return next(main, CalendarInfoActivity.class);
	}

	static boolean shows(View view, String text) {
		if (view instanceof android.widget.TextView && view.isShown()
				&& text.equals(((android.widget.TextView) view).getText().toString())) {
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

	/** A calendar of owner's, shared with one user, as the new-calendar screen posts it. */
	static String postCalendar(Store.User owner, String name, Store.User with, String type) throws IOException {
		String uid = UUID.randomUUID().toString();
		String users = with == null ? "" : "<ul class=\"users\"><li title=\"" + type + "\">" + with.username + "</li></ul>";
		assertEquals(201, call(owner, "POST", "/atom/user/" + owner.username, "<div class=\"collection\"><span class=\"name\">"
				+ name + "</span><span class=\"uuid\">" + uid + "</span><span class=\"color\">#0072BC</span>" + users + "</div>"));
		return uid;
	}

	/** My friend shares a calendar with me and I subscribe to it from the share notice. */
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
