/*
 * Handler that, on message what 0, starts LoadingActivity and finishes AppGuideActivity. Any other
 * what value does nothing.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

class LoadingRedirectHandler extends Handler {
	
	final AppGuideActivity activity;
	
	LoadingRedirectHandler(AppGuideActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0:
				activity.intent = new Intent(activity.getApplicationContext(), LoadingActivity.class);
				activity.startActivity(activity.intent);
				// Finishing after startActivity removes the guide from the back stack.
				activity.finish();
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
