package com.ixririx.minidar;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.provider.CalendarContract;
import android.support.v4.content.LocalBroadcastManager;

import com.facebook.Session;

import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.stubserver.StubServer;
import com.ixririx.minidar.util.AppConstants;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: stubs/server runs in the test's JVM, fresh for each test, and the app
 * is pointed at it before any of its classes read AppConstants.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	protected static StubServer server;

	@BeforeClass
	public static void startServer() {
		server = StubServer.startOnce();
	}

	@Before
	public void resetServer() {
		server.reset();
		// the device's calendar provider, which the calendar tab reads holidays from
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		// The app keeps its login, database and Facebook session in process-wide statics, and
		// screens of earlier tests still listen for session changes (UiLifecycleHelper, through the
		// process-wide LocalBroadcastManager): each test starts as a fresh start of the app has it.
		AppConstants.mLogin = "";
		AppConstants.mPassword = "";
		AppConstants.mRegkey = null;
		Session.setActiveSession(null);
		MainActivity.dbAdapter = null;
		ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
	}

	/** Runs the main looper until the condition holds, letting background threads finish. */
	protected static void waitFor(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	/**
	 * Leaves the user signed in on the device as a finished e-mail login does: the login saved
	 * (with the calendar guide already seen when guideSeen) and held in AppConstants.
	 */
	protected static void saveLogin(Store.User user, String password, boolean guideSeen) {
		SharedPreferences.Editor prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE)
				.edit().putString("login", user.username).putString("password", password).putString("uid", user.uid);
		if (guideSeen) {
			prefs.putBoolean("guide_cal_dialog", true);
		}
		prefs.commit();
		AppConstants.mLogin = user.username;
		AppConstants.mPassword = password;
		AppConstants.mUid = user.uid;
		AppConstants.userAgent = "ChandlerQE/1.0 (Linux; U; Android)";
	}

	/** Waits for the activity to start another one, then creates, starts and resumes that one. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		final Intent[] started = new Intent[1];
		waitFor(expected.getSimpleName() + " to start", () -> {
			if (started[0] == null) {
				started[0] = shadowOf(from).getNextStartedActivity();
			}
			return started[0] != null;
		});
		if (!expected.getName().equals(started[0].getComponent().getClassName())) {
			fail("expected " + expected.getName() + " but " + started[0].getComponent().getClassName() + " started");
		}
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
