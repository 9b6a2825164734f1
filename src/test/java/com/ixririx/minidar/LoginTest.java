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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
		assertEquals(Store.HOME_NAME, column(myCollections(), 2).get(0));
	}

	@Test
	public void emailLoginLoadsDataAndOpensMain() {
		Store.User me = server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		server.store().makeFriends(me, server.store().createUser("friend@mail.example", "secret2", "철수", "김"));

		LoginActivity login = typeLogin(PASSWORD);
		next(login, MainActivity.class);
		assertEquals(Store.HOME_NAME, column(myCollections(), 2).get(0));
		assertEquals("friend@mail.example", column(db().searchFriends(), 1).get(0));
		assertEquals(LOGIN, prefs().getString("login", ""));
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
		LocalDatabase db = db();
		db.insert(new CollectionVO("old", "지난 캘린더", "#cf345c", 1, 0, 1, 1));

		LoadingActivity loading = next(splash(), LoadingActivity.class);
		AlertDialog dialog = waitForDialog("이메일 인증 확인");
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

		LoginActivity login = next(loading, LoginActivity.class);
		assertEquals("", prefs().getString("login", "x"));
		assertEquals("", prefs().getString("password", "x"));
		assertTrue(column(myCollections(), 2).isEmpty());
		assertEquals("", ((EditText) login.findViewById(R.id.et_login_id)).getText().toString());
	}

	// ------------------------------------------------------------------ helpers

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
	}

	static SplashActivity splash() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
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

	static LocalDatabase db() {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	static Cursor myCollections() {
		return db().getMyCollections();
	}

	static List<String> column(Cursor c, int index) {
		List<String> values = new ArrayList<String>();
		while (c.moveToNext()) {
			values.add(c.getString(index));
		}
		c.close();
		return values;
	}
}
