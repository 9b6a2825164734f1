/*
 * Waits 2000 ms off the UI thread, then opens LoginActivity and closes LoadingActivity. An
 * interrupt or any other exception silently skips the redirect.
 */
package com.ixririx.minidar;

import android.content.Intent;

class LoginRedirectThread extends Thread {
	
	final LoadingActivity activity;
	
	LoginRedirectThread(LoadingActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		try {
			Thread.sleep(2000);
			Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
			activity.startActivity(intent);
			activity.finish();
		} catch (Exception e) {
		}
	}
}
