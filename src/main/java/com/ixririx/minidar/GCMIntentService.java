/*
 * Turns incoming push messages into status-bar notifications and preference counters. onMessage
 * copies the functionKey, lastName, firstName and gubun extras into fields, picks a message string
 * by gubun, updates counters in the MinidarPref preferences, and calls showNotification unless
 * gubun is "w". showNotification reads the push preferences, builds an intent for PushTempActivity
 * whose extras depend on gubun, and posts through a channel chosen by the sound and vibration
 * settings. prefs is assigned in onMessage, so showNotification only works after it.
 */
package com.ixririx.minidar;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.media.RingtoneManager;
import android.os.Bundle;

import java.util.Set;

import com.google.android.gcm.GCMBaseIntentService;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.Tokenizer;

public class GCMIntentService extends GCMBaseIntentService {

	public static final String SEND_ID = "YOUR_GCM_SENDER_ID";

	/**
	 * These fields are never reset between messages, so a key missing from one message keeps the
	 * value this instance stored from an earlier one.
	 */
	String firstName ,lastName, gubun, functionKey;

	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;

	boolean soundEnabled = false;
	boolean vibrationEnabled = false;

	public GCMIntentService() {
		this(SEND_ID);
	}

	public GCMIntentService(String senderID) {
		super(senderID);
	}

	private void showNotification(Context context, String msg) {
		try {
			// "알림 받기" off in the alarm settings: no notification
			if (!prefs.getBoolean("push_alarm", true)) {
				return;
			}

			// All three push settings default to true when they have never been saved.
			soundEnabled = prefs.getBoolean("push_sound", true);
			vibrationEnabled = prefs.getBoolean("push_vibration", true);

			long when = System.currentTimeMillis();

			NotificationManager notificationManager;

			notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification;

			String title = context.getString(R.string.app_name);
			Intent notificationIntent = new Intent();

			notificationIntent.setClassName("com.ixririx.minidar", "com.ixririx.minidar.PushTempActivity");
			// noti_move picks the destination. It is 0 for gubun i or c, with functionKey as the
			// event key and eventShare true only for i. It is 1 for t, and 2 for any other gubun,
			// which is passed on as noti_gubun.
			if (gubun.equals("i") || gubun.equals("c")) {
				notificationIntent.putExtra("noti_move", 0);
				notificationIntent.putExtra("noti_key", functionKey);
				notificationIntent.putExtra("eventUid", functionKey);
				if (gubun.equals("i")) {
					notificationIntent.putExtra("eventShare", true);
				} else {
					notificationIntent.putExtra("eventShare", false);
				}

			} else if (gubun.equals("t")) {
				// 캘린더 정보 전달
				Tokenizer tok = new Tokenizer(functionKey, "/");

				// functionKey is read as uid/ticket. Each pass of the loop overwrites both slots,
				// so when there are more than two parts the last pair taken wins.
				String[] tokens = new String[2];// 0:uid, 1:ticket
				while (tok.hasMoreTokens()) {
					tokens[0] = tok.nextToken();
					tokens[1] = tok.nextToken();
				}

				// The uid and ticket also build the collection details URL on
				// AppConstants.SERVER_MAIN.
				String calInfoUrl = AppConstants.SERVER_MAIN + "/atom/collection/" + tokens[0] + "/details?ticket=" + tokens[1];

				notificationIntent.putExtra("noti_move", 1);
				notificationIntent.putExtra("noti_key", functionKey);
				notificationIntent.putExtra("calInfoFromNoti", true);
				notificationIntent.putExtra("calInfoUrl", calInfoUrl);
				notificationIntent.putExtra("calInfoUid", tokens[0]);
				notificationIntent.putExtra("calInfoTicket", tokens[1]);
			} else {
				notificationIntent.putExtra("noti_move", 2);
				notificationIntent.putExtra("noti_gubun", gubun);

			}
			PendingIntent intent = PendingIntent.getActivity(context, 0, notificationIntent, Intent.FLAG_ACTIVITY_NEW_TASK | PendingIntent.FLAG_IMMUTABLE);
			// A channel keeps its sound and vibration once created, so each combination has its own id.
			String channelId = "minidar_push" + (soundEnabled ? "" : "_silent") + (vibrationEnabled ? "_vibrate" : "");
			NotificationChannel channel = new NotificationChannel(channelId, title, NotificationManager.IMPORTANCE_DEFAULT);
			if (!soundEnabled) {
				channel.setSound(null, null);
			}
			channel.enableVibration(vibrationEnabled);
			if (vibrationEnabled) {
				channel.setVibrationPattern(new long[] { 200, 200, 200, 200, 500 });
			}
			notificationManager.createNotificationChannel(channel);
			notification = new Notification.Builder(context, channelId).setSmallIcon(R.drawable.ic_launcher).setTicker(msg)
					.setWhen(when).setContentTitle(title).setContentText(msg).setContentIntent(intent).build();

			// Tapping the notification dismisses it.
			notification.flags |= Notification.FLAG_AUTO_CANCEL;

			if (soundEnabled) {
				notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			}

			if (vibrationEnabled) {
				notification.vibrate = new long[] { 200, 200, 200, 200, 500 };
			}
			// Every post uses id 0, so a new push replaces any notification still showing.
			notificationManager.notify(0, notification);

		}catch( Exception e){}
	}

	@Override
	protected void onMessage(Context context, Intent intent) {
		try {
			Bundle b = intent.getExtras();
			prefs = context.getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
			prefsEditor = prefs.edit();

			// Every extra goes through toString, so an extra with a null value throws, and the
			// catch drops the whole message.
			Set<String> keys = b.keySet();
			for (String key : keys) {
				String value = b.get(key).toString();

				if (key.equals("functionKey")) {
					functionKey = value;
				} else if (key.equals("lastName")) {
					lastName = value;
				} else if (key.equals("firstName")) {
					firstName = value;
				} else if (key.equals("gubun")) {
					gubun = value;
				}
			}

			String message = "";

			// A message without gubun throws here and is dropped by the catch below.
			if (gubun.equals("t")) {
				message = context.getResources().getString(R.string.noti_share_cal);
			} else if (gubun.equals("i")) {
				message = context.getResources().getString(R.string.noti_share_event);
			} else if (gubun.equals("c")) {
				message = context.getResources().getString(R.string.noti_reply);
			} else if (gubun.equals("w")) {
				message = context.getResources().getString(R.string.noti_fly);
			} else if (gubun.equals("f")) {
				message = context.getResources().getString(R.string.noti_friend);
				// f counts pending friend responses and sets a flag for them; a only sets a
				// refresh flag. commit writes synchronously, before the notification is built.
				int value = prefs.getInt("response_friend_count", 0);
				prefsEditor.putInt("response_friend_count",  value + 1);
				prefsEditor.putBoolean("friends_response", true);
				prefsEditor.commit();
			} else if (gubun.equals("a")) {
				message = context.getResources().getString(R.string.noti_friend_ok);
				prefsEditor.putBoolean("friends_refresh", true);
				prefsEditor.commit();
			}

			// Joins lastName and firstName with no space between them. An unrecognised gubun
			// leaves the message part empty.
			String finalMessage = lastName + firstName + "님이 " + message;

			// noti_count counts i, c, t and unrecognised codes; w, f and a do not change it.
			if (!gubun.equals("w") && !gubun.equals("f") && !gubun.equals("a")) {

				int notiCount = prefs.getInt("noti_count", 0);
				prefsEditor.putInt("noti_count", notiCount + 1);
				prefsEditor.commit();
			}

			// For w, the only effect is the message text chosen above: no counter changes and
			// nothing is shown.
			if (!gubun.equals("w")) {
				showNotification(context, finalMessage);
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void b(Context context, String registrationId) {

	}

	@Override
	protected void c(Context context, String registrationId) {
		// The id is kept only in this static field; it is not written to preferences.
		AppConstants.mRegkey = registrationId;
	}

	@Override
	protected boolean onRecoverableError(Context context, String registrationId) {
		return super.onRecoverableError(context, registrationId);
	}

	@Override
	protected void d(Context context, String errorId) {

	}



}
