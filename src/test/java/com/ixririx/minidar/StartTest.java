package com.ixririx.minidar;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

/** The app starts from its launcher and, with nothing saved, ends on the login screen. */
public class StartTest extends AppTest {

	@Test
	public void launchWithNothingSavedEndsOnLogin() {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		// The splash screen stays half a second before it moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		LoadingActivity loading = next(splash, LoadingActivity.class);
		LoginActivity login = next(loading, LoginActivity.class);

		EditText email = (EditText) login.findViewById(R.id.et_login_id);
		EditText password = (EditText) login.findViewById(R.id.et_login_pwd);
		assertNotNull(email);
		assertNotNull(password);
		assertTrue(email.isShown() && password.isShown());
	}
}
