package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.vo.UserVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The event screen, its comments, deleting, taking and sharing an event. */
public class EventViewTest extends EventsTestSupport {

	static final String AT_SIX = ";VALUE=DATE-TIME:20300305T180000";

	Store.User friend(String login, String first, String last) {
		Store.User u = server.store().createUser(login, "pw", first, last);
		server.store().makeFriends(me, u);
		return u;
	}

	View replyRow(EventViewActivity view, int position, int id) {
		ListView replies = (ListView) view.findViewById(R.id.lv_event_reply);
		return replies.getAdapter().getView(position, null, replies).findViewById(id);
	}

	@Test
	public void showsAnEventWithItsComments() {
		signedIn();
		Store.User kim = friend("kim@mail.example", "영희", "김");
		Store.Item item = server.store().addEvent(me, home, "생일 파티", AT_SIX, "PT3H", null);
		server.store().addComment(item, kim, "축하해요!");
		syncCollections();
		EventViewActivity view = openFromList(home, item.uid, "PT3H");
		waitFor("the comments", () -> view.commentList.size() == 1);
		assertEquals("생일 파티", text(view, R.id.tv_event_title));
		assertEquals("2030.03.05 (화) 오후 06:00 ~ 2030.03.05 (화) 오후 09:00", text(view, R.id.tv_event_date));
		assertEquals("내 캘린더", text(view, R.id.tv_event_calendar));
		assertEquals("1", text(view, R.id.tv_event_count));
		assertEquals("축하해요!", ((android.widget.TextView) replyRow(view, 0, R.id.tv_item_reply_content)).getText().toString());
		assertEquals("김영희", ((android.widget.TextView) replyRow(view, 0, R.id.tv_item_reply_name)).getText().toString());
	}

	@Test
	public void deletesAnEventOrOneOccurrence() {
		signedIn();
		Store.Item single = server.store().addEvent(me, home, "회식", AT_SIX, "PT2H", null);
		Store.Item weekly = server.store().addEvent(me, home, ODD_TITLE, ";VALUE=DATE-TIME:20300304T070000", "PT1H", "FREQ=WEEKLY");
		syncCollections();

		EventViewActivity view = openFromList(home, single.uid, "PT2H");
		view.findViewById(R.id.tv_event_delete).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("the event gone from the server", () -> server.store().item(single.uid) == null);
		waitFor("the screen to close", view::isFinishing);

		EventViewActivity occurrence = openFromList(home, weekly.uid + ":20300311T070000", "PT1H");
		occurrence.findViewById(R.id.tv_event_delete).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		waitFor("the occurrence out of the series", () -> String.valueOf(weekly.field("event", "exdate")).contains("20300311T070000"));
		waitFor("the deleted notice", () -> "삭제 된 일정입니다.".equals(ShadowToast.getTextOfLatestToast()));

		EventViewActivity following = openFromList(home, weekly.uid + ":20300318T070000", "PT1H");
		following.findViewById(R.id.tv_event_delete).performClick();
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		waitFor("the series to end", () -> String.valueOf(weekly.field("event", "rrule")).contains("UNTIL=20300317"));
		assertEquals(";VALUE=DATE-TIME:20300304T070000", weekly.field("event", "dtstart"));
		assertEquals(ODD_TITLE, weekly.title());
	}

	@Test
	public void postsPagesAndDeletesComments() {
		signedIn();
		Store.User kim = friend("kim@mail.example", "영희", "김");
		Store.Item item = server.store().addEvent(me, home, "등산", AT_SIX, "PT3H", null);
		for (int i = 1; i <= 11; i++) {
			server.store().addComment(item, kim, "댓글 " + i);
		}
		syncCollections();
		EventViewActivity view = openFromList(home, item.uid, "PT3H");
		waitFor("the first page", () -> view.commentList.size() == 10);
		view.findViewById(R.id.tv_reply_more).performClick();
		waitFor("the next page", () -> view.commentList.size() == 11);
		assertEquals("댓글 1", view.commentList.get(10).getReply());

		((android.widget.EditText) view.findViewById(R.id.et_event_reply)).setText("저도 갈게요");
		view.findViewById(R.id.tv_event_reply_insert).performClick();
		waitFor("my comment on the screen", () -> view.commentList.size() == 12);
		assertEquals("저도 갈게요", server.store().comments(item).get(11).text);
		assertEquals("12", text(view, R.id.tv_event_count));

		replyRow(view, 0, R.id.tv_item_reply_delete).performClick();
		dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		waitFor("my comment gone", () -> server.store().comments(item).size() == 11 && view.commentList.size() == 11);
	}

	@Test
	public void takesAFriendsEventAndSharesIt() {
		signedIn();
		Store.User kim = friend("kim@mail.example", "영희", "김");
		Store.User lee = friend("lee@mail.example", "철수", "이");
		Store.Item show = server.store().addEvent(kim, server.store().homeCollection(kim), ODD_TITLE, AT_SIX, "PT2H", null);
		syncCollections();
		MainActivity.dbAdapter = new com.ixririx.minidar.database.LocalDatabase(RuntimeEnvironment.getApplication());
		MainActivity.dbAdapter.open();
		MainActivity.dbAdapter.insert(new UserVO(lee.uid, lee.username, "이철수", "", "", "Y"));

		// opened from the notice of a shared event
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class);
		intent.putExtra("eventUid", show.uid).putExtra("eventShare", true);
		EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
		waitFor("the event to load", () -> view.event != null);
		assertEquals(View.GONE, view.findViewById(R.id.ll_event_owner_buttons).getVisibility());

		view.findViewById(R.id.ll_event_share).performClick();
		clickInDialog(R.id.tv_share_to_my_cal_acc);
		waitFor("the copy in my calendar", () -> server.store().items(home).size() == 1);
		assertEquals(ODD_TITLE, server.store().items(home).get(0).title());
		assertEquals(AT_SIX, server.store().items(home).get(0).field("event", "dtstart"));

		view.findViewById(R.id.ll_event_share).performClick();
		clickRow(R.id.lv_event_share_friend, 0);
		clickInDialog(R.id.tv_share_to_minidar_friends_acc);
		waitFor("the notice to my friend", () -> server.store().notificationsOf(lee).size() == 1);
		assertEquals(show.uid, server.store().notificationsOf(lee).get(0).functionKey);
		assertTrue(show.records.path("item").path("fields").path("users").toString().contains(lee.username));
	}
}
