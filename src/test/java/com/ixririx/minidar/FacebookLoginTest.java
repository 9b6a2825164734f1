package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.ixririx.minidar.stubserver.MoreRoutes;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Logging in with Facebook from the login screen, and the automatic re-login at start.
 * The test opens the Facebook session; the stand-in server knows whose token it is.
 */
public class FacebookLoginTest extends MoreTestSupport {

	static final String TOKEN = "fb-test-token";

	@Test
	public void facebookLoginSignsInAndLoadsTheMainScreen() {
		MoreRoutes.facebookAccount(TOKEN, "fb100", "fb@mail.example", "길동", "홍");
		ActivityController<LoginActivity> login = Robolectric.buildActivity(LoginActivity.class).setup();
		// stands in for Facebook's login dialog that the login button opens
		openFacebookSession(TOKEN);
		MainActivity main = leave(login, MainActivity.class);

		Store.User account = server.store().userByFacebookId("fb100");
		assertEquals("fb@mail.example", account.username);
		assertEquals("fb@mail.example", prefs().getString("login", ""));
		assertEquals(TOKEN, prefs().getString("password", ""));
		assertTrue(prefs().getBoolean("facebook_login", false));
		assertTrue(main.findViewById(R.id.ll_main_tab_calendar).isShown());
	}

	@Test
	public void startReloginsWithFacebookOrGoesBackToLogin() {
		MoreRoutes.facebookAccount(TOKEN, "fb100", "fb@mail.example", "길동", "홍");
		// saved as an earlier Facebook login left it
		prefs().edit().putBoolean("facebook_login", true).putString("login", "fb@mail.example")
				.putString("password", TOKEN).commit();
		openFacebookSession(TOKEN);
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(loading, MainActivity.class);
		assertEquals(View.GONE, loading.findViewById(R.id.pb_loading).getVisibility());
		assertEquals("fb@mail.example", server.store().userByFacebookId("fb100").username);

		// a token Facebook no longer knows: the spinner ends on the login screen
		openFacebookSession("fb-expired-token");
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		next(again, LoginActivity.class);
		assertTrue(again.isFinishing());
	}
}
