package com.ixririx.minidar.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/**
 * The code that names this device to the server. A phone-number account uses it as its password,
 * so it stays the same on the device for as long as its ids do.
 */
public class DeviceUtil {

	/**
	 * A UUID made from ANDROID_ID, the device id and the SIM serial; an id that can't be read
	 * (no telephony, no permission) counts as empty.
	 */
	public static String getDeviceCode(Context context) {
		String androidId = "";
		String deviceId = "";
		String simSerial = "";
		try {
			androidId = String.valueOf(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
		} catch (Exception e) {
		}
		try {
			TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = String.valueOf(tm.getDeviceId());
			simSerial = String.valueOf(tm.getSimSerialNumber());
		} catch (Exception e) {
		}
		UUID code = new UUID(androidId.hashCode(), ((long) deviceId.hashCode() << 32) | (simSerial.hashCode() & 0xffffffffL));
		return code.toString();
	}
}
