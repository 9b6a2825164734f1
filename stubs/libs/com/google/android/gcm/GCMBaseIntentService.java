/*
 * Stand-in for the GCM client library (com.google.android.gcm, gcm.jar), which is not served by
 * any registry the build can reach (nor is play-services-gcm), and whose servers a test cannot
 * reach. Written from the app's callers alone (LoginActivity, join/ConfirmNumActivity,
 * GCMIntentService). No message comes from outside: registration hands out a local id, and a test
 * delivers messages with GCMBaseIntentService.deliverMessage.
 */
package com.google.android.gcm;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of the app's service that receives GCM callbacks. The callbacks keep the short names the
 * app's subclass overrides: c = registered, b = unregistered, d = error.
 */
public abstract class GCMBaseIntentService extends IntentService {
	public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String ACTION_MESSAGE = "com.google.android.c2dm.intent.RECEIVE";
	public static final String EXTRA_REGISTRATION_ID = "registration_id";
	public static final String EXTRA_UNREGISTERED = "unregistered";
	public static final String EXTRA_ERROR = "error";

	private final String[] senderIds;

	protected GCMBaseIntentService(String... senderIds) {
		super("GCMIntentService-" + (senderIds.length > 0 ? senderIds[0] : ""));
		this.senderIds = senderIds;
	}

	public String[] getSenderIds() {
		return senderIds;
	}

	/** A message arrived; its data are the intent's extras. */
	protected abstract void onMessage(Context context, Intent intent);

	/** The device was unregistered. */
	protected abstract void b(Context context, String registrationId);

	/** The device was registered with registrationId. */
	protected abstract void c(Context context, String registrationId);

	/** Registration failed with errorId. */
	protected abstract void d(Context context, String errorId);

	/** A recoverable error; true lets the library retry. */
	protected boolean onRecoverableError(Context context, String errorId) {
		return true;
	}

	/** Hands a GCM intent (registration or message) to the matching callback. */
	@Override
	protected void onHandleIntent(Intent intent) {
		dispatch(getApplicationContext(), intent);
	}

	void dispatch(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_REGISTRATION.equals(action)) {
			String registrationId = intent.getStringExtra(EXTRA_REGISTRATION_ID);
			String unregistered = intent.getStringExtra(EXTRA_UNREGISTERED);
			String error = intent.getStringExtra(EXTRA_ERROR);
			if (registrationId != null) {
				GCMRegistrar.setRegistrationId(context, registrationId);
				c(context, registrationId);
			} else if (unregistered != null) {
				GCMRegistrar.setRegistrationId(context, "");
				b(context, unregistered);
			} else if (error != null) {
				if (!"SERVICE_NOT_AVAILABLE".equals(error) || !onRecoverableError(context, error)) {
					d(context, error);
				}
			}
		} else if (ACTION_MESSAGE.equals(action)) {
			onMessage(context, intent);
		}
	}

	/** The app's service: the class named GCMIntentService in the app's package. */
	static GCMBaseIntentService newAppService(Context context) {
		String name = context.getPackageName() + ".GCMIntentService";
		try {
			return (GCMBaseIntentService) Class.forName(name).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException("no GCM service " + name, e);
		}
	}

	/**
	 * Delivers a GCM message with the given data to the app's GCMIntentService, as the GCM
	 * receiver would: onMessage gets an intent whose extras are data. Runs on the calling thread.
	 */
	public static void deliverMessage(Context context, Bundle data) {
		Intent intent = new Intent(ACTION_MESSAGE);
		intent.putExtras(data);
		newAppService(context).dispatch(context.getApplicationContext(), intent);
	}
}
