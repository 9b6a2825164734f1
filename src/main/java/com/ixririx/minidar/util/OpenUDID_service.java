package com.ixririx.minidar.util;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The OpenUDID service this app offers the other apps on the device: bound with the action
 * org.OpenUDID.GETUDID, it answers with the id kept in "openudid_prefs" (see OpenUdidBinder and
 * DeviceIdentity, which asks these services).
 */
public class OpenUDID_service extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return new OpenUdidBinder(this);
	}
}
