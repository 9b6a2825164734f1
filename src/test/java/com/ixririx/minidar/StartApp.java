package com.ixririx.minidar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The start command (README): not a test. Plays the host's part: starts stubs/server, launches the
 * launcher activity as Android would (the manifest's application first), follows the activities it
 * starts until one stays in front, then prints that activity and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		StubServer.startOnce();
		// The phone's own calendar app, which the calendar tab reads holidays from.
		Robolectric.setupContentProvider(DeviceCalendarProvider.class, CalendarContract.AUTHORITY);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName("com.ixririx.minidar", SplashActivity.class.getName());
		Activity front = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
		long quietSince = System.currentTimeMillis();
		while (System.currentTimeMillis() - quietSince < 3000) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Intent next = shadowOf(front).getNextStartedActivity();
			if (next != null && next.getComponent() != null) {
				@SuppressWarnings("unchecked")
				Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
				front = Robolectric.buildActivity(cls, next).setup().get();
				quietSince = System.currentTimeMillis();
			}
			Thread.sleep(20);
		}
		System.out.println("Activity in front: " + front.getClass().getName());
		printTexts(front.getWindow().getDecorView());
	}

	private static void printTexts(View view) {
		if (view instanceof TextView && view.isShown()) {
			TextView text = (TextView) view;
			String kind = text.getClass().getSimpleName();
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			System.out.println("  " + kind + ": " + (shown == null ? "" : shown));
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
