package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Logging in by e-mail, and password recovery, from LoginActivity. */
public class LoginTest extends AccountTestSupport {

	@Test
	public void emailLoginLoadsDataAndOpensMain() {
		Store.User me = server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		Store.User friend = server.store().createUser("friend@mail.example", "secret2", "철수", "김");
		server.store().makeFriends(me, friend);
		Store.Ticket ticket = server.store().createTicket(server.store().homeCollection(friend), "read-only", friend);
		server.store().subscribe(me, "철수의 캘린더", ticket, "#3b7ddd");

		next(typeLogin(PASSWORD), MainActivity.class);
		// the device registration counts in the login steps too, so a loader may still be storing
		waitFor("the loaded data", () -> column(LocalDatabase::getMyCollections, 2).equals(List.of(Store.HOME_NAME))
				&& column(LocalDatabase::getShareCollections, 2).equals(List.of("철수의 캘린더"))
				&& column(LocalDatabase::searchFriends, 1).equals(List.of("friend@mail.example")));
		assertEquals(LOGIN, prefs().getString("login", ""));
	}

	@Test
	public void wrongPasswordShowsLoginFailedDialog() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");

		LoginActivity login = typeLogin("wrong1");
		AlertDialog dialog = waitForDialog(login.getString(R.string.login_dialog_fail));
		assertFalse(login.progressDialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the dialog to close", () -> !dialog.isShowing());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
	}

	@Test
	public void passwordRecoveryShowsSuccessOrFailure() {
		server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		requestPassword(login, LOGIN);
		waitForDialog(login.getString(R.string.login_dialog_password_success)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals(List.of(LOGIN), server.store().passwordRecoveries());
		waitFor("the e-mail dialog to close too", () -> !((Dialog) login.dialog).isShowing());

		requestPassword(login, "nobody@mail.example");
		String failed = login.getString(R.string.login_send_email_fail);
		waitFor("the failure toast", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(List.of(LOGIN), server.store().passwordRecoveries());
	}

	static LoginActivity typeLogin(String password) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.et_login_id)).setText(LOGIN);
		((EditText) login.findViewById(R.id.et_login_pwd)).setText(password);
		login.findViewById(R.id.iv_login_login).performClick();
		return login;
	}

	/** The "find my info" dialog, filled in and sent. */
	static void requestPassword(LoginActivity login, String email) {
		login.findViewById(R.id.tv_login_find_my_info).performClick();
		Dialog input = ShadowAlertDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.et_dialog_input_email)).setText(email);
		input.findViewById(R.id.tv_dialog_input_email_request_pwd).performClick();
	}
}
