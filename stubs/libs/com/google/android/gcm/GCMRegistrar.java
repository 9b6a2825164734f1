/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which is not served by
 * any registry the build can reach (nor is play-services-gcm), and whose servers a test cannot
 * reach. Written from the app's callers alone (LoginActivity, join/ConfirmNumActivity,
 * GCMIntentService). No message comes from outside: registration hands out a local id, and a test
 * delivers messages with GCMBaseIntentService.deliverMessage.
 */
package com.google.android.gcm;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Registers the device for GCM. register hands out a new registration id, keeps it, and delivers
 * it to the app's GCMIntentService (its registered callback) on the main thread.
 */
public final class GCMRegistrar {
	private static final String PREFERENCES = "com.google.android.gcm";
	private static final String PROPERTY_REG_ID = "regId";

	private GCMRegistrar() {
	}

	/** Throws UnsupportedOperationException on devices older than API 8. */
	public static void checkDevice(Context context) {
		if (Build.VERSION.SDK_INT < 8) {
			throw new UnsupportedOperationException("Device must be at least API Level 8 (instead of "
					+ Build.VERSION.SDK_INT + ")");
		}
	}

	/** Throws IllegalStateException when the manifest declares no GCMIntentService of the app. */
	public static void checkManifest(Context context) {
		String name = context.getPackageName() + ".GCMIntentService";
		try {
			context.getPackageManager().getServiceInfo(new ComponentName(context, name), 0);
		} catch (PackageManager.NameNotFoundException e) {
			throw new IllegalStateException("No service " + name + " declared in the manifest");
		}
	}

	/** The registration id kept, or "" when the device is not registered. */
	public static String getRegistrationId(Context context) {
		return prefs(context).getString(PROPERTY_REG_ID, "");
	}

	public static boolean isRegistered(Context context) {
		return getRegistrationId(context).length() > 0;
	}

	/** Registers for the senders: a new id is kept and delivered to the app's service. */
	public static void register(Context context, String... senderIds) {
		if (senderIds == null || senderIds.length == 0) {
			throw new IllegalArgumentException("No senderIds");
		}
		final Context app = context.getApplicationContext();
		final Intent intent = new Intent(GCMBaseIntentService.ACTION_REGISTRATION);
		intent.putExtra(GCMBaseIntentService.EXTRA_REGISTRATION_ID,
				"APA91" + UUID.randomUUID().toString().replace("-", ""));
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				GCMBaseIntentService.newAppService(app).dispatch(app, intent);
			}
		});
	}

	/**
	 * Frees what the registrar holds for the context. This one holds nothing (no retry receiver),
	 * and a registration on its way still arrives.
	 */
	public static void onDestroy(Context context) {
	}

	static void setRegistrationId(Context context, String registrationId) {
		prefs(context).edit().putString(PROPERTY_REG_ID, registrationId).commit();
	}

	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}
}
