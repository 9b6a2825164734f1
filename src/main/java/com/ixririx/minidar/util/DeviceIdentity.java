package com.ixririx.minidar.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.os.Parcel;
import android.provider.Settings;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * OpenUDID: a device id shared by the apps on a device that offer the OpenUDID service
 * (OpenUDID_service answers with the id it keeps in "openudid_prefs"). sync() asks those services
 * and keeps the id most of them give; with none to ask, the id is made from ANDROID_ID, or at
 * random. getOpenUDID() is null until sync() has settled on an id, so callers poll it.
 */
public class DeviceIdentity implements ServiceConnection {
	private static final String PREFS_NAME = "openudid_prefs";
	private static final String PREF_KEY = "openudid";
	private static final String SERVICE_ACTION = "org.OpenUDID.GETUDID";

	private static volatile String openUDID = null;

	private final Context context;
	private final SharedPreferences prefs;
	private List<ResolveInfo> services;
	private final Map<String, Integer> answers = new HashMap<String, Integer>();
	private final SecureRandom random = new SecureRandom();

	private DeviceIdentity(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/**
	 * Settles on the id: the stored one, else the one the other apps' services give.
	 */
	public static void sync(Context context) {
		DeviceIdentity manager = new DeviceIdentity(context);
		String stored = manager.prefs.getString(PREF_KEY, null);
		if (stored != null) {
			openUDID = stored;
			return;
		}
		manager.services = context.getPackageManager().queryIntentServices(new Intent(SERVICE_ACTION), 0);
		manager.startNextService();
	}

	/**
	 * The id, or null while sync() is still asking.
	 */
	public static String getOpenUDID() {
		return openUDID;
	}

	private void startNextService() {
		if (services != null && services.size() > 0) {
			ResolveInfo info = services.remove(0);
			Intent intent = new Intent();
			intent.setComponent(new ComponentName(info.serviceInfo.applicationInfo.packageName, info.serviceInfo.name));
			try {
				if (context.bindService(intent, this, Context.BIND_AUTO_CREATE)) {
					return;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			startNextService();
		} else {
			settle();
		}
	}

	private void settle() {
		String best = null;
		int count = 0;
		for (Map.Entry<String, Integer> answer : answers.entrySet()) {
			if (answer.getValue() > count) {
				best = answer.getKey();
				count = answer.getValue();
			}
		}
		if (best == null) {
			best = generate();
		}
		prefs.edit().putString(PREF_KEY, best).commit();
		openUDID = best;
	}

	private String generate() {
		String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		// 9774d56d682e549c is the id many emulators and some devices share
		if (androidId == null || androidId.length() < 15 || androidId.equals("9774d56d682e549c")) {
			return Long.toHexString(random.nextLong());
		}
		return androidId;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder service) {
		Parcel data = Parcel.obtain();
		Parcel reply = Parcel.obtain();
		try {
			int check = random.nextInt();
			data.writeInt(check);
			// the service writes the caller's int back before the id; a service that gives no
			// binder has nothing to tell
			if (service != null && service.transact(1, data, reply, 0) && check == reply.readInt()) {
				String id = reply.readString();
				if (id != null) {
					Integer seen = answers.get(id);
					answers.put(id, seen == null ? 1 : seen + 1);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			data.recycle();
			reply.recycle();
		}
		try {
			context.unbindService(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
		startNextService();
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
	}
}
