package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.join.AddProfileActivity;
import com.ixririx.minidar.join.ClauseActivity;
import com.ixririx.minidar.join.ConfirmNumActivity;
import com.ixririx.minidar.join.CountryCodeActivity;
import com.ixririx.minidar.join.PhoneNumActivity;
import com.ixririx.minidar.join.ProfileInitActivity;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import c.a.a.a_2;

/**
 * Join by phone number (here a Japanese one), from the login screen's phone-join link
 * through the SMS code, the profile steps and the guide to the main screen, against stubs/server
 * and the stand-ins.
 */
public class JoinPhoneTest extends AppTest {

	@Test
	public void joinByPhoneNumberEndsOnTheMainScreen() throws Exception {
		a_2.clear();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_login_join_phone).performClick();
		PhoneNumActivity phone = next(login, PhoneNumActivity.class);

		// the country picker
		phone.findViewById(R.id.tv_country_name).performClick();
		ShadowActivity.IntentForResult pick = forResult(phone);
		CountryCodeActivity countries = Robolectric.buildActivity(CountryCodeActivity.class, pick.intent).setup().get();
		ListView list = (ListView) countries.findViewById(R.id.country_list);
		int japan = row(list, "일본");
		list.performItemClick(null, japan, japan);
		shadowOf(phone).receiveResult(pick.intent, shadowOf(countries).getResultCode(), shadowOf(countries).getResultIntent());
		assertEquals("+81", text(phone, R.id.tv_country_code));
		assertEquals("일본", text(phone, R.id.tv_country_name));

		type(phone, R.id.et_country_phone_num, "0101");
		phone.findViewById(R.id.iv_new_join_next).performClick();
		assertEquals("전화번호를 확인해 주세요", ShadowToast.getTextOfLatestToast());
		type(phone, R.id.et_country_phone_num, "090-1234-5678");
		phone.findViewById(R.id.iv_new_join_next).performClick();

		ClauseActivity clause = next(phone, ClauseActivity.class);
		View agreed = clause.findViewById(R.id.iv_clause_next);
		clause.findViewById(R.id.tv_clause_app).performClick();
		idle();
		assertFalse(agreed.isEnabled());
		clause.findViewById(R.id.tv_clause_user).performClick();
		idle();
		assertTrue(agreed.isEnabled());
		agreed.performClick();

		// the SMS code, read from the gateway stand-in as the phone would show it
		ConfirmNumActivity confirm = next(clause, ConfirmNumActivity.class);
		assertEquals("090-1234-5678", text(confirm, R.id.tv_confirm_num_phone_num));
		confirm.findViewById(R.id.ll_confirm_num_request).performClick();
		waitFor("the SMS", () -> a_2.lastMessage() != null);
		assertEquals("090-1234-5678", a_2.lastSent().getPhone());
		Matcher code = Pattern.compile("\\[(\\d{4})\\]").matcher(a_2.lastMessage());
		assertTrue(code.find());
		type(confirm, R.id.et_confirm_num_input, code.group(1).equals("1111") ? "2222" : "1111");
		confirm.findViewById(R.id.iv_confirm_num_next).performClick();
		idle();
		assertEquals("인증번호를 다시 확인해 주세요", ShadowToast.getTextOfLatestToast());
		type(confirm, R.id.et_confirm_num_input, code.group(1));
		confirm.findViewById(R.id.iv_confirm_num_next).performClick();

		ProfileInitActivity profile = next(confirm, ProfileInitActivity.class);
		Store.User me = server.store().user("9012345678");
		assertEquals("9012345678", me.phone);
		assertEquals("+81", me.countryCode);
		waitFor("the device registration", () -> !server.store().devices(me).isEmpty());
		assertFalse(server.store().devices(me).get(0).deviceToken.isEmpty());

		// photo and names
		profile.findViewById(R.id.iv_join_profile_next).performClick();
		idle();
		assertEquals("이름을 입력해주세요.", ShadowToast.getTextOfLatestToast());
		profile.findViewById(R.id.iv_join_profile_photo).performClick();
		Dialog choose = ShadowAlertDialog.getLatestDialog();
		choose.findViewById(R.id.tv_dialog_image_select_photo).performClick();
		ShadowActivity.IntentForResult gallery = forResult(profile);
		shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture(profile))));
		type(profile, R.id.et_join_profile_first_name, "길순");
		type(profile, R.id.et_join_profile_last_name, "홍");
		profile.findViewById(R.id.iv_join_profile_next).performClick();

		AddProfileActivity add = next(profile, AddProfileActivity.class);
		assertEquals("길순", me.firstName);
		assertTrue(me.photo.startsWith("p_" + me.uid + "_"));

		// gender, birthday (a leap day) and the age rule
		add.findViewById(R.id.tv_join_complete).performClick();
		assertEquals("성별을 선택해 주세요", ShadowToast.getTextOfLatestToast());
		add.findViewById(R.id.tv_join_gender_woman).performClick();
		birthday(add, String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 10), "1", "1");
		add.findViewById(R.id.tv_join_complete).performClick();
		assertEquals("만 14세 미만의 어린이는 가입할 수 없습니다.", ShadowToast.getTextOfLatestToast());
		// a February without the 29th refuses it, on every day of the current month
		birthday(add, "1997", "2", "29");
		add.findViewById(R.id.tv_join_complete).performClick();
		assertEquals("생년월일을 확인해 주세요", ShadowToast.getTextOfLatestToast());
		birthday(add, "1996", "2", "29");
		add.findViewById(R.id.tv_join_complete).performClick();

		AppGuideActivity guide = next(add, AppGuideActivity.class);
		assertEquals(1, me.gender);
		assertEquals("1996-2-29", me.birthday);
		assertEquals(2, add.getSharedPreferences("MinidarPref", Context.MODE_PRIVATE).getInt("join_status", 0));

		// the guide, paged to its end, then the loading screen logs in and opens the main screen
		GuideTest.pageToEnd(guide, R.id.pager_app_guide, R.id.view_t_next).performClick();
		LoadingActivity loading = next(guide, LoadingActivity.class);
		next(loading, MainActivity.class);
	}

	// ------------------------------------------------------------------ helpers

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
		idle();
	}

	static void birthday(AddProfileActivity add, String year, String month, String day) {
		type(add, R.id.et_join_birth_year, year);
		type(add, R.id.et_join_birth_month, month);
		type(add, R.id.et_join_birth_date, day);
	}

	/** The activity the screen started for a result (taken off the started ones too). */
	static ShadowActivity.IntentForResult forResult(Activity a) {
		shadowOf(a).getNextStartedActivity();
		return shadowOf(a).getNextStartedActivityForResult();
	}

	/** The list row showing this country name. */
	static int row(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list);
			if (name.equals(((TextView) v.findViewById(R.id.country_name)).getText().toString())) {
				return i;
			}
		}
		throw new AssertionError("no row " + name);
	}

	/** A picture in the device's storage, as the gallery would hand it over. */
	static File picture(Context context) throws Exception {
		File file = new File(context.getCacheDir(), "picked.jpg");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		return file;
	}
}
