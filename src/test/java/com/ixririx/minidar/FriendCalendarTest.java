package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.util.widget.ZoomImageView;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.Collections;

/** A friend's calendar, their photo full screen, and the e-mail check before it. */
public class FriendCalendarTest extends FriendsTestSupport {

	/** The friend's calendar, opened from the friend list as a user taps it. */
	static CalendarActivity openFriendCalendar(MainActivity main, int row) {
		ListView list = (ListView) view(main, R.id.lv_friend_my_friend_list);
		names(list, 2);
		row(list, row).findViewById(R.id.rl_item_friend_layout).performClick();
		return next(main, CalendarActivity.class);
	}

	static TextView text(CalendarActivity cal, int id) {
		return (TextView) cal.findViewById(id);
	}

	/** Profile, status and this month's events of a friend; an event opens from the list. */
	@Test
	public void friendCalendarShowsProfileAndEventsOfTheMonth() {
		Store.User me = signedIn(LOGIN);
		Store.User kim = user(me, "kim@mail.example", "철수", "김", "01011112222");
		server.store().updateAccount(kim, Collections.singletonMap("birthday", "1990-5-3"));
		LocalDate day = LocalDate.now().withDayOfMonth(15);
		Store.Item party = server.store().addEvent(kim, server.store().homeCollection(kim), "생일 파티",
				";VALUE=DATE-TIME:" + day.toString("yyyyMMdd") + "T190000", "PT2H", null);
		server.store().addEvent(kim, server.store().homeCollection(kim), "지난달 모임",
				";VALUE=DATE-TIME:" + day.minusMonths(1).toString("yyyyMMdd") + "T100000", "PT1H", null);
		CalendarActivity cal = openFriendCalendar(friendsTab(), 1);

		waitFor("the profile", () -> "05-03".equals(text(cal, R.id.tv_profile_birthday).getText().toString()));
		assertEquals("철수 김", text(cal, R.id.tv_profile_name).getText().toString());
		assertEquals(cal.getString(R.string.xml_f_c_cal_friend_o), text(cal, R.id.tv_fr_cal_friend_status).getText().toString());
		assertFalse(cal.findViewById(R.id.ll_fr_cal_friend_status_layout).isEnabled());

		waitFor("the month", () -> cal.findViewById(R.id.pb_item_loading).getVisibility() != android.view.View.VISIBLE);
		cal.findViewById(R.id.tv_cal_event_list).performClick();
		ListView events = (ListView) cal.findViewById(R.id.lv_event_list);
		waitFor("the month's events", () -> events.getAdapter() != null && events.getAdapter().getCount() == 1);
		TextView title = (TextView) events.getAdapter().getView(0, null, events).findViewById(R.id.tv_item_event_list_title);
		assertEquals("생일 파티", title.getText().toString());

		events.performItemClick(null, 0, 0);
		Intent open = shadowOf(cal).getNextStartedActivity();
		assertEquals(EventViewActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(party.uid, open.getStringExtra("eventUid"));
	}

	/** A user found by search is not a friend yet; the status button sends the request. */
	@Test
	public void calendarOfAStrangerSendsAFriendRequest() {
		Store.User me = signedIn(LOGIN);
		Store.User park = user(null, "park@mail.example", "지성", "박", "01055556666");
		MainActivity main = friendsTab();
		tab(main, R.id.tv_friend_tab_1);
		((EditText) view(main, R.id.et_friend_request_name_input)).setText("park@mail.example");
		view(main, R.id.iv_friend_request_name_search).performClick();
		ListView results = (ListView) view(main, R.id.lv_friend_request_friend_list);
		names(results, 1);
		row(results, 0).findViewById(R.id.rl_item_friend_layout).performClick();
		CalendarActivity cal = next(main, CalendarActivity.class);

		waitFor("the status", () -> cal.findViewById(R.id.ll_fr_cal_friend_status_layout).isEnabled()
				&& cal.getString(R.string.xml_f_c_cal_friend_x).equals(text(cal, R.id.tv_fr_cal_friend_status).getText().toString()));
		cal.findViewById(R.id.ll_fr_cal_friend_status_layout).performClick();
		waitFor("the request", () -> "H".equals(server.store().friendStatus(me, park)));
		waitFor("the waiting status", () -> "친구대기".equals(text(cal, R.id.tv_fr_cal_friend_status).getText().toString()));
	}

	/** With an e-mail login just added in my profile, a friend's calendar gives way to the notice. */
	@Test
	public void unverifiedEmailShowsTheCertificationNotice() {
		Store.User me = signedIn("01012345678");
		user(me, "kim@mail.example", "철수", "김", "01011112222");
		ProfileActivity profile = ProfileTest.openFromMoreTab();
		profile.findViewById(R.id.tv_my_profile_join_email_open).performClick();
		ProfileTest.joinEmail(profile, "new@mail.example");

		CalendarActivity cal = openFriendCalendar(friendsTab(), 1);
		next(cal, EmailNotCertificationActivity.class);
		assertTrue(cal.isFinishing());
		assertFalse(prefs().getBoolean("email_certification", false));
	}

	/** The friend's photo opens full screen at the screen's width; the pager pages images. */
	@Test
	public void imagesOpenFullScreen() throws Exception {
		Store.User me = signedIn(LOGIN);
		Store.User kim = user(me, "kim@mail.example", "철수", "김", "01011112222");
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
		server.store().putImage("p_kim.jpg", png.toByteArray());
		server.store().putImage("t_p_kim.jpg", png.toByteArray());
		server.store().updateAccount(kim, Collections.singletonMap("photo", "p_kim.jpg"));
		CalendarActivity cal = openFriendCalendar(friendsTab(), 1);
		waitFor("the profile", () -> "철수 김".equals(text(cal, R.id.tv_profile_name).getText().toString())
				&& cal.profileImageUrl != null && !cal.profileImageUrl.isEmpty());

		cal.findViewById(R.id.iv_profile_pic).performClick();
		ImageDetailActivity detail = next(cal, ImageDetailActivity.class);
		ImageView zoom = (ImageView) detail.findViewById(R.id.iv_detail);
		Bitmap shown = ((BitmapDrawable) zoom.getDrawable()).getBitmap();
		int screenWidth = detail.getResources().getDisplayMetrics().widthPixels;
		assertEquals(Arrays.asList(screenWidth, screenWidth * 30 / 40), Arrays.asList(shown.getWidth(), shown.getHeight()));

		ViewPagerActivity pager = Robolectric.buildActivity(ViewPagerActivity.class).setup().get();
		waitFor("the pages", () -> pagerOf(pager).getAdapter() != null);
		assertEquals(7, pagerOf(pager).getAdapter().getCount());
		assertTrue(pagerOf(pager).getAdapter().instantiateItem(pagerOf(pager), 6) instanceof ZoomImageView);
	}

	static ViewPager pagerOf(ViewPagerActivity activity) {
		return (ViewPager) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
	}
}
