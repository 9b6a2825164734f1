package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.widget.WebDialog;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.tabs.calendar.RecommendFragment;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.Serializable;
import java.util.List;

/** Sharing to KakaoTalk and Facebook, and inviting friends there. */
public class ShareTest extends MoreTestSupport {

	/** The More tab's invite dialog. */
	static Dialog inviteDialog(MainActivity main) {
		MoreTabTest.row(main, R.string.more_sns).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** The parts of the KakaoTalk link message a view intent carries, as a JSON array. */
	static JSONArray kakaoMessage(Intent intent) throws Exception {
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		Uri link = intent.getData();
		assertEquals("kakaolink", link.getScheme());
		return new JSONArray(link.getQueryParameter("objs"));
	}

	/** A recommended event opened from the recommended tab's list, loaded. */
	static EventViewActivity openRecommendedEvent(String title) {
		recommended(server.store().createUser("host@mail.example", "pw", "Host", "Kim"), title, TODAY, "ART");
		MainActivity main = mainWithTab(R.id.ll_main_tab_recommend);
		RecyclerView list = (RecyclerView) tab(main, RecommendFragment.class).getView().findViewById(R.id.recyclerView);
		waitFor("the event in the list", () -> list.findViewHolderForAdapterPosition(0) != null);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		EventViewActivity view = next(main, EventViewActivity.class);
		waitFor("the event to load", () -> view.event != null);
		return view;
	}

	@Test
	public void shareAnEventToKakaoTalk() throws Exception {
		signedIn();
		EventViewActivity view = openRecommendedEvent("봄 축제");
		view.findViewById(R.id.ll_event_kakao).performClick();

		JSONArray message = kakaoMessage(shadowOf(view).getNextStartedActivity());
		assertEquals("봄 축제", message.getJSONObject(0).getString("text"));
		assertTrue(message.getJSONObject(1).toString().contains("eventUid=" + view.eventUid));
	}

	@Test
	public void shareAnEventToFacebookAsksForPublishingThenPosts() throws Exception {
		signedIn();
		openFacebookSession("test-token-share");
		EventViewActivity view = openRecommendedEvent("봄 축제");
		// the user declines the right to publish on Facebook's login screen: the share ends
		Intent declined = askToPublish(view);
		shadowOf(view).receiveResult(declined, Activity.RESULT_OK, facebookLogin(declined, "test-token-read", "email"));
		waitFor("the share to end", () -> !view.progressDialog.isShowing());
		assertNull(shadowOf(view).getNextStartedActivity());

		// asked again, the session may read only: Facebook's login screen is asked for the right to publish
		Intent[] login = { askToPublish(view) };
		// the declined share's callback leaves this share's progress up while the login screen is open
		waitFor("the session closed by the new share", () -> true);
		assertTrue(view.progressDialog.isShowing());
		assertEquals("com.facebook.LoginActivity", login[0].getComponent().getClassName());
		Object request = login[0].getExtras().get("request");
		assertTrue(ReflectionHelpers.<List<String>>getField(request, "permissions").contains("publish_actions"));
		assertEquals(SessionState.OPENING, Session.getActiveSession().getState());

		// Facebook's login screen returns with the right: the session opens with it, the post goes on
		shadowOf(view).receiveResult(login[0], Activity.RESULT_OK, facebookLogin(login[0], "test-token-publish", "publish_actions"));
		waitFor("the session to open", () -> Session.getActiveSession().isOpened());
		assertTrue(Session.getActiveSession().getPermissions().contains("publish_actions"));
		// the Graph request fails here, without network, and says so
		waitFor("the post's answer", () -> ShadowToast.getTextOfLatestToast() != null);
	}

	/** Shares the event to Facebook; returns the login screen that is asked for publishing. */
	static Intent askToPublish(EventViewActivity view) {
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		view.findViewById(R.id.ll_event_facebook).performClick();
		waitFor("the question", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] login = new Intent[1];
		waitFor("Facebook's login screen", () -> (login[0] = shadowOf(view).getNextStartedActivity()) != null);
		return login[0];
	}

	@Test
	public void inviteFriendsByKakaoTalk() throws Exception {
		signedIn();
		MainActivity main = mainWithTab(R.id.ll_main_tab_more);
		inviteDialog(main).findViewById(R.id.ll_app_invite_kakao).performClick();

		JSONArray message = kakaoMessage(shadowOf(main).getNextStartedActivity());
		assertEquals(main.getString(R.string.text_kakao_invite), message.getJSONObject(0).getString("text"));
		assertEquals(512, message.getJSONObject(1).getInt("width"));
		assertTrue(message.getJSONObject(2).toString().contains("eventUid="));
	}

	/** What Facebook's login screen answers when it grants a token with the permission. */
	static Intent facebookLogin(Intent login, String token, String permission) throws Exception {
		Object request = login.getExtras().get("request");
		AccessToken granted = AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.WEB_VIEW, List.of(permission));
		Object result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.AuthorizationClient$Result"), "createTokenResult",
				ClassParameter.from(request.getClass(), request), ClassParameter.from(AccessToken.class, granted));
		return new Intent().putExtra("com.facebook.LoginActivity:Result", (Serializable) result);
	}

	@Test
	public void inviteFriendsByFacebook() throws Exception {
		Store.User me = signedIn();
		// a recommended event with three up-votes, opened from its tab and left without voting
		Store.User host = server.store().createUser("host@mail.example", "pw", "Host", "Kim");
		Store.Item fair = recommended(host, "봄 축제", TODAY, "ART");
		server.store().wing(fair, host);
		server.store().wing(fair, me);
		server.store().wing(fair, server.store().createUser("fan@mail.example", "pw", "Fan", "Lee"));
		MainActivity main = mainWithTab(R.id.ll_main_tab_recommend);
		RecommendFragment recommend = tab(main, RecommendFragment.class);
		RecyclerView list = (RecyclerView) recommend.getView().findViewById(R.id.recyclerView);
		waitFor("the event in the list", () -> list.findViewHolderForAdapterPosition(0) != null);
		list.findViewHolderForAdapterPosition(0).itemView.performClick();
		Intent[] opened = new Intent[1];
		waitFor("the event screen", () -> (opened[0] = shadowOf(main).getNextStartedActivity()) != null);
		shadowOf(main).receiveResult(opened[0], Activity.RESULT_CANCELED, null);

		main.findViewById(R.id.ll_main_tab_more).performClick();
		waitFor("the More tab", () -> true);
		inviteDialog(main).findViewById(R.id.ll_app_invite_facebook).performClick();
		// no session yet: Facebook's login screen answers the main screen, which hands it to the tab
		Intent[] login = new Intent[1];
		waitFor("Facebook's login screen", () -> (login[0] = shadowOf(main).getNextStartedActivity()) != null);
		shadowOf(main).receiveResult(login[0], Activity.RESULT_OK, facebookLogin(login[0], "test-token-invite", "email"));

		waitFor("the request dialog", () -> ShadowDialog.getLatestDialog() instanceof WebDialog);
		Dialog requests = ShadowDialog.getLatestDialog();
		assertTrue(requests.isShowing());
		WebView page = findWebView(requests.getWindow().getDecorView());
		String url = shadowOf(page).getLastLoadedUrl();
		assertTrue(url, url.contains("dialog/apprequests"));
		assertTrue(url, url.contains("access_token=test-token-invite"));
		assertTrue(url, Uri.parse(url).getQueryParameter("message").equals(main.getString(R.string.text_facebook_invite)));
		// the login's answer was the More tab's alone: the recommended event keeps its up-votes
		assertEquals(3, RecommendTest.adapter(list).getItem(0).getWings());

		// again with no session, from the friends tab, which shows its invite while there are no friends
		requests.dismiss();
		Session.getActiveSession().closeAndClearTokenInformation();
		Session.setActiveSession(null);
		main.findViewById(R.id.ll_main_tab_friends).performClick();
		waitFor("the friends tab", () -> true);
		FriendsTestSupport.view(main, R.id.ll_friend_facebook_invite).performClick();
		waitFor("Facebook's login screen", () -> (login[0] = shadowOf(main).getNextStartedActivity()) != null);
		shadowOf(main).receiveResult(login[0], Activity.RESULT_OK, facebookLogin(login[0], "test-token-friends", "email"));
		waitFor("the friends tab's request dialog", () -> ShadowDialog.getLatestDialog() != requests && ShadowDialog.getLatestDialog() instanceof WebDialog);
		url = shadowOf(findWebView(ShadowDialog.getLatestDialog().getWindow().getDecorView())).getLastLoadedUrl();
		assertTrue(url, url.contains("dialog/apprequests") && url.contains("access_token=test-token-friends"));
	}

	static WebView findWebView(android.view.View v) {
		if (v instanceof WebView) {
			return (WebView) v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				WebView w = findWebView(g.getChildAt(i));
				if (w != null) {
					return w;
				}
			}
		}
		return null;
	}
}
