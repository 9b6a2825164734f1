/*
 * On any message, assigns a new activity.confirmNum and then starts JoinTask. Every exception is
 * caught and dropped without output.
 */
package com.ixririx.minidar;

import android.os.Handler;
import android.os.Message;

class JoinResultHandler extends Handler {

	final JoinActivity activity;
	
	JoinResultHandler(JoinActivity activity) {
		this.activity = activity;
	}
	
	public void handleMessage(Message msg) {
		try {
			activity.confirmNum = activity.generateConfirmNum();
			activity.new JoinTask().execute();
		} catch (Exception e) {
		}
	}
}
