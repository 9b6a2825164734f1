package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

/** The friends tab, its search and requests, pending requests and contacts. */
public class FriendsTest extends FriendsTestSupport {

	/** The list comes from the server into the device's store; typing filters it. */
	@Test
	public void friendListIsRefreshedAndFilteredByHangulInitials() {
		Store.User me = signedIn(LOGIN);
		user(me, "kim@mail.example", "철수", "김", "01011112222");
		user(me, "lee@mail.example", "영희", "이", "01033334444");
		user(null, "park@mail.example", "지성", "박", "01055556666");
		MainActivity main = friendsTab();
		ListView list = (ListView) view(main, R.id.lv_friend_my_friend_list);

		assertEquals(Arrays.asList("길동 홍", "영희 이", "철수 김"), names(list, 3));
		assertEquals(View.GONE, view(main, R.id.sv_friend_empty_layout).getVisibility());

		EditText filter = (EditText) view(main, R.id.et_friend_name_input);
		filter.setText("ㅊㅅ");
		assertEquals(Arrays.asList("철수 김"), names(list, 1));
		filter.setText("영희");
		assertEquals(Arrays.asList("영희 이"), names(list, 1));
		view(main, R.id.iv_friend_name_clear).performClick();
		assertEquals(3, names(list, 3).size());
	}

	/** A screen rebuilt by the system, as on rotation, shows the friends tab with its list again. */
	@Test
	public void friendsTabWorksAfterTheScreenIsRebuilt() {
		Store.User me = signedIn(LOGIN);
		user(me, "kim@mail.example", "철수", "김", "01011112222");
		prefs().edit().putBoolean("friends_refresh", true).commit();
		ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
		screen.get().findViewById(R.id.ll_main_tab_friends).performClick();
		waitFor("the friends tab", () -> true);
		screen.recreate();
		MainActivity main = screen.get();
		main.findViewById(R.id.ll_main_tab_friends).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		assertEquals(Arrays.asList("길동 홍", "철수 김"), names((ListView) view(main, R.id.lv_friend_my_friend_list), 2));
	}

	/** A name search on the server, then a friend request from the result. */
	@Test
	public void searchAUserAndSendAFriendRequest() {
		Store.User me = signedIn(LOGIN);
		Store.User park = user(null, "park@mail.example", "지성", "박", "01055556666");
		MainActivity main = friendsTab();
		tab(main, R.id.tv_friend_tab_1);
		assertEquals(View.VISIBLE, view(main, R.id.rl_friend_request_layout).getVisibility());

		((EditText) view(main, R.id.et_friend_request_name_input)).setText("지성 박");
		view(main, R.id.iv_friend_request_name_search).performClick();
		ListView results = (ListView) view(main, R.id.lv_friend_request_friend_list);
		assertEquals(Arrays.asList("지성 박"), names(results, 1));
		View add = row(results, 0).findViewById(R.id.iv_friend_request);
		assertTrue(add.getVisibility() == View.VISIBLE && add.isEnabled());

		add.performClick();
		waitFor("the request", () -> "H".equals(server.store().friendStatus(me, park)));
		waitFor("the toast", () -> "친구 요청을 보냈습니다.".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse("now waiting", row(results, 0).findViewById(R.id.iv_friend_request).isEnabled());
		assertEquals(1, server.store().requestsTo(park).size());
	}

	/** A pending request is listed and accepted; both are friends and the list shows it. */
	@Test
	public void pendingRequestIsAccepted() {
		Store.User me = signedIn(LOGIN);
		Store.User choi = user(null, "choi@mail.example", "민수", "최", "01077778888");
		server.store().requestFriend(choi, me);
		prefs().edit().putInt("response_friend_count", 1).commit();
		MainActivity main = friendsTab();
		TextView waitingTab = (TextView) view(main, R.id.tv_friend_tab_2);
		assertTrue(waitingTab.getText().toString().endsWith("1"));

		waitingTab.performClick();
		ListView waiting = (ListView) view(main, R.id.lv_friend_waiting_friend_list);
		assertEquals(Arrays.asList("민수 최"), names(waiting, 1));
		row(waiting, 0).findViewById(R.id.tv_friend_request).performClick();

		waitFor("the friendship", () -> server.store().areFriends(me, choi));
		ListView friends = (ListView) view(main, R.id.lv_friend_my_friend_list);
		assertEquals(Arrays.asList("길동 홍", "민수 최"), names(friends, 2));
		assertEquals(0, names(waiting, 0).size());
		assertFalse(waitingTab.getText().toString().endsWith("1"));
		assertEquals(0, prefs().getInt("response_friend_count", -1));
	}

	/** Users whose numbers are in the phone's contacts, not yet friends, are recommended. */
	@Test
	public void contactsOnTheServerAreRecommended() {
		Store.User me = signedIn(LOGIN);
		user(me, "kim@mail.example", "철수", "김", "01011112222");
		Store.User park = user(null, "park@mail.example", "지성", "박", "01055556666");
		Map<String, String> book = new LinkedHashMap<String, String>();
		book.put("김철수", "010-1111-2222");
		book.put("박지성", "010-5555-6666");
		book.put("세탁소", "02-123-4567");
		contacts(book);
		MainActivity main = friendsTab();
		names((ListView) view(main, R.id.lv_friend_my_friend_list), 2);

		tab(main, R.id.tv_friend_tab_1);
		ListView list = (ListView) view(main, R.id.lv_friend_request_friend_list);
		assertEquals(Arrays.asList("지성 박"), names(list, 1));
		TextView header = (TextView) row(list, 0).findViewById(R.id.tv_friend_title);
		assertEquals(main.getString(R.string.friend_find_recommend), header.getText().toString());

		row(list, 0).findViewById(R.id.iv_friend_request).performClick();
		waitFor("the request", () -> "H".equals(server.store().friendStatus(me, park)));
	}
}
