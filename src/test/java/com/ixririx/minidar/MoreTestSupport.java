package com.ixririx.minidar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.support.v4.app.Fragment;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.Session;
import com.ixririx.minidar.stubserver.Eim;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.util.AppConstants;

import org.joda.time.LocalDate;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * Set-up shared by the tests of recommendations, sharing, the More tab, Facebook login and push:
 * a signed-in user as a finished login leaves it, the main screen with one of its tabs, and a
 * Facebook session opened by the test (the app never opens one by itself).
 */
public abstract class MoreTestSupport extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";

	/** The device's today, the day the recommended tab shows first (its bounds taken in UTC). */
	static final LocalDate TODAY = LocalDate.now();

	/** A recommended event of another user at noon (UTC) of the day, in the category. */
	static Store.Item recommended(Store.User host, String title, LocalDate day, String category) {
		Store.Item item = server.store().addEvent(host, server.store().homeCollection(host), title,
				";VALUE=DATE-TIME:" + day.toString("yyyyMMdd") + "T120000", "PT1H", null);
		Eim.set(item.records, "item", "recommend", "integer", "1");
		Eim.set(item.records, "event", "categories", "text", category);
		return item;
	}

	static Context context() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs() {
		return context().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
	}

	/** The test user's account on the server. */
	static Store.User account() {
		return server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
	}

	/** An account on the server, saved on the device as a finished e-mail login saves it. */
	static Store.User signedIn() {
		Store.User me = account();
		prefs().edit().putString("login", LOGIN).putString("password", PASSWORD).putString("uid", me.uid).commit();
		AppConstants.mLogin = LOGIN;
		AppConstants.mPassword = PASSWORD;
		AppConstants.mUid = me.uid;
		return me;
	}

	/** Logs in with e-mail and password from the login screen, as a user would, to the main screen. */
	static MainActivity loginByEmail() {
		ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
		LoginActivity login = screen.get();
		((EditText) login.findViewById(R.id.et_login_id)).setText(LOGIN);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(PASSWORD);
		login.findViewById(R.id.iv_login_login).performClick();
		return leave(screen, MainActivity.class);
	}

	/** The screen that the one in front starts, which then goes away as it finishes itself. */
	static <T extends Activity> T leave(ActivityController<? extends Activity> screen, Class<T> next) {
		T started = next(screen.get(), next);
		screen.pause().stop().destroy();
		return started;
	}

	/** The main screen with the tab whose button has this id selected. */
	static MainActivity mainWithTab(int tabId) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(tabId).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor("the tab", () -> true);
		return main;
	}

	@SuppressWarnings("unchecked")
	static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName() + " in the main screen");
	}

	/**
	 * Opens the active Facebook session with a token of the test's own, as a Facebook login would
	 * have left it (the token is also kept in the SDK's cache).
	 */
	static Session openFacebookSession(String token) {
		Session session = new Session.Builder(context()).build();
		Session.setActiveSession(session);
		// screens that follow the active session (UiLifecycleHelper) hear of it before it opens
		shadowOf(Looper.getMainLooper()).idle();
		session.open(AccessToken.createFromExistingAccessToken(token, null, null, AccessTokenSource.TEST_USER,
				Arrays.asList("email", "user_birthday")), null);
		return session;
	}
}
