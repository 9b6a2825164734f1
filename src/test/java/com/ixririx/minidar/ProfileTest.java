package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** My profile from the More tab: view, edit with a photo, and add an e-mail login. */
public class ProfileTest extends FriendsTestSupport {

	static ProfileActivity openFromMoreTab() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_main_tab_more).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.ll_more_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.tv_item_more);
			if (label != null && label.getText().toString().equals(main.getString(R.string.more_profile))) {
				rows.getChildAt(i).performClick();
			}
		}
		return next(main, ProfileActivity.class);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static int status(String url) {
		try {
			return ((HttpURLConnection) new URL(url).openConnection()).getResponseCode();
		} catch (java.io.IOException e) {
			return 0;
		}
	}

	static void toast(String text) {
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Adds an e-mail login (password secret2) to the phone account from the open join layout. */
	static void joinEmail(ProfileActivity profile, String email) {
		type(profile, R.id.et_my_profile_email, email);
		profile.findViewById(R.id.tv_my_profile_email_check).performClick();
		toast("사용 가능한 이메일 입니다.");
		type(profile, R.id.et_my_profile_password, "secret2");
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		profile.findViewById(R.id.tv_my_profile_join_email).performClick();
		waitFor("the confirm dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != before);
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the profile to close", profile::isFinishing);
	}

	@Test
	public void profileIsEditedWithAPhotoAndGetsAnEmailLogin() throws Exception {
		Store.User me = signedIn("01012345678");
		user(null, "taken@mail.example", "철수", "김", "01011112222");
		ProfileActivity profile = openFromMoreTab();
		waitFor("my profile", () -> "길동".equals(text(profile, R.id.et_my_profile_first_name)));
		assertEquals("홍", text(profile, R.id.et_my_profile_last_name));

		type(profile, R.id.et_my_profile_first_name, "길순");
		profile.findViewById(R.id.tv_my_profile_gender_woman).performClick();
		type(profile, R.id.et_my_profile_birth_year, "1990");
		type(profile, R.id.et_my_profile_birth_month, "5");
		type(profile, R.id.et_my_profile_birth_date, "3");
		profile.findViewById(R.id.iv_my_profile_photo).performClick();
		profile.imageSelectDialog.findViewById(R.id.tv_dialog_image_select_photo).performClick();
		ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
		File photo = File.createTempFile("photo", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		profile.findViewById(R.id.tv_my_profile_save).performClick();

		toast("정보 수정 성공하였습니다.");
		assertEquals("길순", me.firstName);
		assertEquals(1, me.gender);
		assertEquals("1990-5-3", me.birthday);
		waitFor("the thumbnail", () -> me.photo.startsWith("p_") && status(server.url() + "/photo/t_" + me.photo) == 200);
		// a later save without a new pick keeps the photo
		String photoKey = me.photo;
		ShadowToast.reset();
		profile.findViewById(R.id.tv_my_profile_save).performClick();
		toast("정보 수정 성공하였습니다.");
		assertEquals(photoKey, me.photo);

		// the phone account adds an e-mail login once the address is known to be free
		assertEquals(View.GONE, profile.findViewById(R.id.ll_my_profile_join_email).getVisibility());
		profile.findViewById(R.id.tv_my_profile_join_email_open).performClick();
		type(profile, R.id.et_my_profile_email, "taken@mail.example");
		profile.findViewById(R.id.tv_my_profile_email_check).performClick();
		toast("사용중인 이메일 입니다.");
		joinEmail(profile, "me@mail.example");
		assertEquals(Activity.RESULT_OK, shadowOf(profile).getResultCode());
		assertSame(me, server.store().user("me@mail.example"));
		assertFalse("the new address waits for its confirmation", me.emailVerified);
		assertEquals("me@mail.example", prefs().getString("login", ""));
	}
}
