/*
 * Answers every binder transaction, whatever its code or flags, by echoing the first int of the
 * request. It then writes the openudid string from the service's private openudid_prefs
 * preferences, or null when none is stored.
 */
package com.ixririx.minidar.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Parcel;

class OpenUdidBinder extends Binder {
	final OpenUDID_service service;

	OpenUdidBinder(OpenUDID_service service) {
		this.service = service;
	}
	
	@Override
	public boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
		SharedPreferences preferences = service.getSharedPreferences("openudid_prefs", Context.MODE_PRIVATE);
		reply.writeInt(data.readInt());
		reply.writeString(preferences.getString("openudid", null));
		return true;
	}
	
}
