package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.ListView;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;

import java.io.IOException;

/** Accepting a calendar shared with me from its notice, and my settings of it. */
public class SharedCalendarsTest extends CalendarsTestSupport {

	@Test
	public void acceptingASharedCalendarFromItsNotice() throws IOException {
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
	public void sharedCalendarGetsMyOwnNameAndColour() throws IOException {
		signedIn();
		String family = sharedWithMe("김씨 가족", "read-only");
		MainActivity main = openMain();
		CalendarInfoActivity info = info(main, "김씨 가족");
		// read-only: no sharing on, and no visibility of someone else's calendar
		assertFalse(info.findViewById(R.id.iv_share_setting).isShown());
		assertFalse(info.findViewById(R.id.rl_cal_visible).isShown());

		((EditText) info.findViewById(R.id.et_cal_info_cal_title)).setText("우리 가족");
		String color = changeColor(info, 7);
		info.findViewById(R.id.tv_cal_info_save).performClick();
		finished(info);

		Store.Subscription sub = server.store().subscription(me, "우리 가족");
		assertEquals(color, sub.color);
		assertEquals(family, sub.collectionUid);
		assertEquals("김씨 가족", server.store().collection(family).name);
		assertTrue(listed(main, "우리 가족"));
	}
}
