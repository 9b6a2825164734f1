package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.ixririx.minidar.calendar.NewCalShareFragment;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;

/** A new calendar shared with a friend, an own calendar's info, deleting and leaving. */
public class CalendarsTest extends CalendarsTestSupport {

	@Test
	public void newCalendarSharedWithAFriend() {
		signedIn();
		MainActivity main = openMain();
		calendarList(main, null).getRootView().findViewById(R.id.ll_cal_add_layout).performClick();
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
		waitFor("the friend made a writer", () -> true);
		share.findViewById(R.id.tv_new_cal_insert).performClick();
		finished(wizard);

		Store.Collection created = server.store().collectionsOf(me).get(1);
		assertEquals("동아리", created.name);
		assertEquals(color, created.color);
		assertFalse(created.visible);
		String[] notice = server.store().notificationsOf(friend).get(0).functionKey.split("/");
		assertEquals(created.uid, notice[0]);
		assertEquals("read-write", server.store().ticket(notice[1]).type);
		assertTrue(listed(main, "동아리"));
	}

	/** The wizard rebuilt by the system, as on rotation, opens again with the title typed. */
	@Test
	public void newCalendarWizardIsRebuiltWithItsTitle() {
		signedIn();
		openMain();
		ActivityController<NewCalendarActivity> wizard = Robolectric.buildActivity(NewCalendarActivity.class).setup();
		((EditText) wizard.get().findViewById(R.id.et_new_calendar_title)).setText("동아리");
		wizard.recreate();
		assertEquals("동아리", ((EditText) wizard.get().findViewById(R.id.et_new_calendar_title)).getText().toString());
	}

	@Test
	public void ownCalendarInfoRenamesRecoloursHidesAndShares() throws IOException {
		signedIn();
		Store.User other = server.store().createUser("other@mail.example", PASSWORD, "영희", "이");
		server.store().makeFriends(me, other);
		String uid = postCalendar(me, "회사", friend, "read-only");
		MainActivity main = openMain();
		CalendarInfoActivity info = info(main, "회사");
		waitFor("who it is shared with", () -> shows(info.findViewById(R.id.lv_share_list), name(friend)));

		((EditText) info.findViewById(R.id.et_cal_info_cal_title)).setText("회사 일정");
		String color = changeColor(info, 5);
		info.findViewById(R.id.ll_cal_visible_btn).performClick();
		info.findViewById(R.id.iv_share_setting).performClick();
		ListView friends = (ListView) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.lv_new_cal_share);
		waitFor("the friends to share with", () -> shows(friends, name(other)));
		for (int i = 0; i < friends.getChildCount(); i++) {
			if (shows(friends.getChildAt(i), name(other))) {
				friends.getChildAt(i).findViewById(R.id.iv_share_friend_check).performClick();
			}
		}
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_new_cal_insert).performClick();
		waitFor("the new sharer listed", () -> shows(info.findViewById(R.id.lv_share_list), name(other)));
		info.findViewById(R.id.tv_cal_info_save).performClick();
		finished(info);

		Store.Collection work = server.store().collection(uid);
		assertEquals("회사 일정", work.name);
		assertEquals(color, work.color);
		assertFalse(work.visible);
		assertTrue(server.store().notificationsOf(other).get(0).functionKey.startsWith(uid + "/"));
		assertTrue(listed(main, "회사 일정"));
	}

	@Test
	public void deletingAnOwnCalendarAndLeavingASharedOne() throws IOException {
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

	/** A delete the server refuses, as for a calendar gone from it meanwhile, closes its dialog. */
	@Test
	public void aRefusedDeleteClosesItsDialog() throws IOException {
		signedIn();
		String trip = postCalendar(me, "여행", null, null);
		CalendarInfoActivity info = info(openMain(), "여행");
		server.store().deleteCollection(trip);
		info.findViewById(R.id.ll_cal_info_delete).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the dialog to close", () -> info.progressDialog != null && !info.progressDialog.isShowing());
		assertFalse(info.isFinishing());
	}
}
