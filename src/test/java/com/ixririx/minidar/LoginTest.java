package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CollectionVO;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

/** Jobs A1 (saved login), A3 (e-mail login), A5 (password recovery), A10 (unverified account at start). */
public class LoginTest extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";

	@Before
	public void noLoginInMemory() {
		AppConstants.mLogin = "";
		AppConstants.mPassword = "";
	}

	@Test
	public void startWithSavedLoginLogsInAndOpensMain() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		prefs().edit().putString("login", LOGIN).putString("password", PASSWORD).commit();

		LoadingActivity loading = next(splash(), LoadingActivity.class);
		next(loading, MainActivity.class);
		assertEquals(Store.HOME_NAME, column(LocalDatabase::getMyCollections, 2).get(0));
	}

	@Test
	public void emailLoginLoadsDataAndOpensMain() {
		Store.User me = server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		Store.User friend = server.store().createUser("friend@mail.example", "secret2", "철수", "김");
		server.store().makeFriends(me, friend);
		Store.Ticket ticket = server.store().createTicket(server.store().homeCollection(friend), "read-only", friend);
		server.store().subscribe(me, "철수의 캘린더", ticket, "#3b7ddd");

		LoginActivity login = typeLogin(PASSWORD);
		next(login, MainActivity.class);
		assertEquals(Store.HOME_NAME, column(LocalDatabase::getMyCollections, 2).get(0));
		assertEquals("철수의 캘린더", column(LocalDatabase::getShareCollections, 2).get(0));
		assertEquals("friend@mail.example", column(LocalDatabase::searchFriends, 1).get(0));
		assertEquals(LOGIN, prefs().getString("login", ""));
	}

	@Test
	public void loginScreenWithCredentialsInMemoryLogsInByItself() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		AppConstants.mLogin = LOGIN;
		AppConstants.mPassword = PASSWORD;

		next(Robolectric.buildActivity(LoginActivity.class).setup().get(), MainActivity.class);
		assertEquals(Store.HOME_NAME, column(LocalDatabase::getMyCollections, 2).get(0));
	}

	@Test
	public void wrongPasswordShowsLoginFailedDialog() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");

		LoginActivity login = typeLogin("wrong1");
		AlertDialog dialog = waitForDialog(login.getString(R.string.login_dialog_fail));
		assertFalse(login.progressDialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(shadowOf(login).getNextStartedActivity() == null && !login.isFinishing());
	}

	@Test
	public void passwordRecoveryShowsSuccessOrFailure() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		requestPassword(login, LOGIN);
		waitForDialog(login.getString(R.string.login_dialog_password_success));
		assertEquals(List.of(LOGIN), server.store().passwordRecoveries());

		requestPassword(login, "nobody@mail.example");
		waitFor("the failure toast", () -> login.getString(R.string.login_send_email_fail).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void unverifiedAccountAtStartIsWipedAndSentToLogin() {
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("username", LOGIN);
		fields.put("password", PASSWORD);
		server.store().signup(fields);
		prefs().edit().putString("login", LOGIN).putString("password", PASSWORD).commit();
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.open();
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

	// ------------------------------------------------------------------ helpers

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
	}

	/** The launcher screen, with its half-second delay run by the main looper's clock. */
	static SplashActivity splash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		return splash;
	}

	static LoginActivity typeLogin(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_id)).setText(LOGIN);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.iv_login_login).performClick();
		return login;
	}

	static void requestPassword(LoginActivity login, String email) {
		login.findViewById(R.id.tv_login_find_my_info).performClick();
		Dialog input = ShadowAlertDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_dialog_input_email)).setText(email);
		input.findViewById(R.id.tv_dialog_input_email_request_pwd).performClick();
	}

	/** Waits until the dialog in front (not a progress dialog) has this title. */
	static AlertDialog waitForDialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor("the dialog " + title, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && !(d instanceof ProgressDialog) && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
				found[0] = d;
			}
			return found[0] != null;
		});
		return found[0];
	}

	/** One column of what the query reads from the app's database. */
	static List<String> column(Function<LocalDatabase, Cursor> query, int index) {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.open();
		List<String> values = new ArrayList<String>();
		try (Cursor c = query.apply(db)) {
			while (c.moveToNext()) {
				values.add(c.getString(index));
			}
		}
		db.close();
		return values;
	}
}
