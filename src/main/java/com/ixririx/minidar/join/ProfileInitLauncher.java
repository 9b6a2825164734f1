/*
 * Thread started by JoinHandler once all join results are in. Reading and clearing smsWaiting in
 * one locked step keeps a second launcher from acting on the same set flag. Only the launcher that
 * saw the flag set resets login_id to 0, opens ProfileInitActivity with recommends and phoneList,
 * and finishes the activity.
 */
package com.ixririx.minidar.join;

import android.content.Intent;

class ProfileInitLauncher extends Thread {

	final JoinHandler handler;
	
	ProfileInitLauncher(JoinHandler h) {
		handler = h;
	}
	
	@Override
	public void run() {
		try {
			boolean launch;
			synchronized(handler.activity) {
				launch = handler.activity.smsWaiting;
				handler.activity.smsWaiting = false;
			}
			if(launch) {
				Intent i = new Intent(handler.activity, ProfileInitActivity.class);
				handler.activity.prefsEditor.putInt("login_id", 0);
				handler.activity.prefsEditor.commit();
				i.putExtra("arr_recommends", handler.activity.recommends);
				i.putStringArrayListExtra("del_sub_collections", handler.activity.phoneList);
				handler.activity.startActivity(i);
				handler.activity.finish();
			}
		}
		catch(Exception e) {
		}
	}
}
