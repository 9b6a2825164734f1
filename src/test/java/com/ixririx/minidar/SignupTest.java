package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.amazonaws.services.s3.AmazonS3Client;
import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** Sign up with e-mail from SignupActivity, with a photo, against stubs/server. */
public class SignupTest extends AccountTestSupport {

	static final String EMAIL = "new@example.com";

	@Test
	public void fieldChecksThenSignupWithPhotoShowsSuccess() {
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		signup.findViewById(R.id.tv_join_complete).performClick();
		assertNotNull(field(signup, R.id.et_signup_email).getError());
		assertNotNull(field(signup, R.id.et_signup_year).getError());
		assertEquals("이용 약관에 동의 하셔야 합니다.", ShadowToast.getTextOfLatestToast());

		fill(signup, EMAIL, "abc123", "abc124");
		signup.findViewById(R.id.tv_join_complete).performClick();
		assertNotNull(field(signup, R.id.et_signup_confirm).getError());
		assertNull(server.store().user(EMAIL));

		field(signup, R.id.et_signup_confirm).setText("abc123");
		signup.findViewById(R.id.radio_signup_female).performClick();
		takePhoto(signup);
		signup.findViewById(R.id.tv_join_complete).performClick();

		AlertDialog done = waitForDialog(signup.getString(R.string.signup_success_title));
		Store.User u = server.store().user(EMAIL);
		assertEquals("1990-3-5", u.birthday);
		assertEquals(1, u.gender);
		assertFalse(u.emailVerified);
		assertTrue(u.photo.startsWith("p_" + EMAIL + "_"));
		File photo = new File(new File(AmazonS3Client.storeRoot(), "example-bucket-us-east-1"), u.photo);
		waitFor("the photo upload", photo::isFile);

		done.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor("the form to close", signup::isFinishing);
	}

	@Test
	public void takenAddressShowsItsToast() {
		server.store().createUser(EMAIL, "secret1", "길동", "홍");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class).setup().get();
		fill(signup, EMAIL, "abc123", "abc123");
		signup.findViewById(R.id.tv_join_complete).performClick();

		String taken = signup.getString(R.string.signup_error_emailcheck);
		waitFor("the taken-address toast", () -> taken.equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(signup.progressDialog.isShowing());
		assertEquals(1, server.store().users().size());
	}

	// ------------------------------------------------------------------ helpers

	static EditText field(Activity a, int id) {
		return (EditText) a.findViewById(id);
	}

	/** Types the form as a user would; the birthday comes from the date picker. */
	static void fill(SignupActivity signup, String email, String password, String confirm) {
		field(signup, R.id.et_signup_email).setText(email);
		field(signup, R.id.et_signup_lastname).setText("홍");
		field(signup, R.id.et_signup_firstname).setText("길순");
		field(signup, R.id.et_signup_password).setText(password);
		field(signup, R.id.et_signup_confirm).setText(confirm);
		signup.findViewById(R.id.et_signup_year).performClick();
		DatePickerDialog picker = (DatePickerDialog) ShadowAlertDialog.getLatestDialog();
		picker.updateDate(1990, 2, 5);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("3", field(signup, R.id.et_signup_month).getText().toString());
		((CheckBox) signup.findViewById(R.id.provisionCheckBox)).setChecked(true);
	}

	/** The photo dialog's camera choice, answered by a camera with a picture. */
	static void takePhoto(SignupActivity signup) {
		signup.findViewById(R.id.iv_signup_photo).performClick();
		Dialog choose = ShadowAlertDialog.getLatestDialog();
		choose.findViewById(R.id.tv_dialog_image_select_camera).performClick();
		ShadowActivity.IntentForResult camera = shadowOf(signup).getNextStartedActivityForResult();
		Intent result = new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
		shadowOf(signup).receiveResult(camera.intent, Activity.RESULT_OK, result);
	}
}
