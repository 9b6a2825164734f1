package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CollectionVO;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.HashMap;
import java.util.Map;

/** Starting with a saved login, and with an unconfirmed account. */
public class AutoLoginTest extends AccountTestSupport {

	@Test
	public void startWithSavedLoginLogsInAndOpensMain() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		prefs().edit().putString("login", LOGIN).putString("password", PASSWORD).commit();
		server.store().addNotice("점검 안내", "서버 점검이 있습니다.");

		LoadingActivity loading = next(splash(), LoadingActivity.class);
		MainActivity main = next(loading, MainActivity.class);
		assertEquals(Store.HOME_NAME, column(LocalDatabase::getMyCollections, 2).get(0));
		// a notice not read yet: the More tab says "new"
		assertTrue(main.findViewById(R.id.iv_main_more_new).isShown());
	}

	@Test
	public void changedPasswordAtStartSendsToLoginKeepingTheData() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		prefs().edit().putString("login", LOGIN).putString("password", "old-password").commit();

		LoadingActivity loading = next(splash(), LoadingActivity.class);
		next(loading, LoginActivity.class);
		assertEquals(loading.getString(R.string.loading_login_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(LOGIN, prefs().getString("login", ""));
	}

	@Test
	public void loginScreenWithCredentialsInMemoryLogsInByItself() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		AppConstants.mLogin = LOGIN;
		AppConstants.mPassword = PASSWORD;

		next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
		waitFor("the collections", () -> column(LocalDatabase::getMyCollections, 2).contains(Store.HOME_NAME));
	}

	@Test
	public void unconfirmedAccountAtStartIsWipedAndSentToLogin() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("username", LOGIN);
		fields.put("password", PASSWORD);
		server.store().signup(fields);
		prefs().edit().putString("login", LOGIN).putString("password", PASSWORD).commit();
		LocalDatabase db = openDatabase();
		db.insert(new CollectionVO("old", "지난 캘린더", "#cf345c", 1, 0, 1, 1));
		db.close();

		LoadingActivity loading = next(splash(), LoadingActivity.class);
		AlertDialog dialog = waitForDialog("이메일 인증 확인");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LoginActivity login = next(loading, LoginActivity.class);
		assertEquals("", prefs().getString("login", "x"));
		assertEquals("", prefs().getString("password", "x"));
		assertTrue(column(LocalDatabase::getMyCollections, 2).isEmpty());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_id)).getText().toString());
	}

	/** The launcher screen, with its half-second delay run by the main looper's clock. */
	static SplashActivity splash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return splash;
	}
}
