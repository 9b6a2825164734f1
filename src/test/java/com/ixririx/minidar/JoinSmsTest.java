package com.ixririx.minidar;

import static com.ixririx.minidar.JoinPhoneTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import c.a.a.a_2;

/**
 * The older sign-up form (JoinActivity, from the login screen's join link): e-mail and
 * password, names, birthday, gender, a phone number proved by an SMS code, the terms, then PUT
 * /cmp/signup and the profile screen.
 */
public class JoinSmsTest extends AppTest {

	static final String EMAIL = "sms@mail.example";

	@Test
	public void smsCodeAndChecksThenSignupOpensProfile() {
		a_2.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_join).performClick();
		JoinActivity join = next(login, JoinActivity.class);
		type(join, R.id.et_join_id, "not an address");
		type(join, R.id.et_join_pwd, "abc123");
		type(join, R.id.et_join_pwd_confirm, "abc123");
		type(join, R.id.et_join_lastname, "홍");
		type(join, R.id.et_join_firstname, "길순");
		type(join, R.id.et_join_birth_year, "1990");
		type(join, R.id.et_join_birth_month, "3");
		type(join, R.id.et_join_birth_date, "7");
		join.findViewById(R.id.rb_join_woman).performClick();
		assertFails(join, R.string.join_fail_id);
		type(join, R.id.et_join_id, EMAIL);
		assertFails(join, R.string.join_fail_confirm);

		// the code goes out by SMS; the user reads it from the phone and types it
		type(join, R.id.et_join_phone, "01012345678");
		join.findViewById(R.id.btn_join_sms_send).performClick();
		waitFor("the SMS", () -> a_2.lastMessage() != null);
		assertEquals("010-1234-5678", a_2.lastSent().getPhone());
		String code = a_2.lastMessage();
		type(join, R.id.et_join_confirm_num, code.equals("1111") ? "2222" : "1111");
		join.findViewById(R.id.btn_join_confirm_num_check).performClick();
		assertEquals(join.getString(R.string.join_toast_confirm_fail), ShadowToast.getTextOfLatestToast());
		type(join, R.id.et_join_confirm_num, code);
		join.findViewById(R.id.btn_join_confirm_num_check).performClick();
		assertEquals(join.getString(R.string.join_toast_confirm_success), ShadowToast.getTextOfLatestToast());

		assertFails(join, R.string.join_fail_provision);
		assertNull(server.store().user(EMAIL));
		((CheckBox) join.findViewById(R.id.cb_join_provision)).setChecked(true);
		// an address that already has an account is refused, and the form says so
		server.store().createUser("taken@mail.example", "pw", "철수", "김");
		type(join, R.id.et_join_id, "taken@mail.example");
		join.findViewById(R.id.btn_join_join).performClick();
		waitFor("the refusal", () -> "fail409".equals(ShadowToast.getTextOfLatestToast()));
		type(join, R.id.et_join_id, EMAIL);
		join.findViewById(R.id.btn_join_join).performClick();

		Intent[] profile = new Intent[1];
		waitFor("the profile screen", () -> (profile[0] = shadowOf(join).getNextStartedActivity()) != null);
		assertEquals(ProfileActivity.class.getName(), profile[0].getComponent().getClassName());
		assertEquals(0, profile[0].getIntExtra("profileFromWhere", -1));
		Store.User u = server.store().user(EMAIL);
		assertEquals(EMAIL, u.email);
		assertEquals("길순", u.firstName);
		assertEquals(1, u.gender);
		assertEquals("1990-3-7", u.birthday);
		assertEquals("010-1234-5678", u.phone);

		// the profile screen shows the new account, and a change saved there is stored
		ProfileActivity shown = Robolectric.buildActivity(ProfileActivity.class, profile[0]).setup().get();
		waitFor("the account", () -> "길순".equals(shown.firstNameEdit.getText().toString()));
		assertEquals("홍", shown.lastNameEdit.getText().toString());
		assertEquals(1, shown.selectedGender);
		assertEquals("1990-3-7", shown.birthYearEdit.getText() + "-" + shown.birthMonthEdit.getText() + "-" + shown.birthDateEdit.getText());
		type(shown, R.id.et_my_profile_first_name, "길동");
		shown.findViewById(R.id.tv_my_profile_save).performClick();
		waitFor("the change stored", () -> "길동".equals(server.store().user(EMAIL).firstName));
	}

	/** The join button refuses the form with this toast. */
	static void assertFails(JoinActivity join, int message) {
		join.findViewById(R.id.btn_join_join).performClick();
		assertEquals(join.getString(message), ShadowToast.getTextOfLatestToast());
	}
}
