/*
 * Background thread that posts one empty message to activity.handler, which moves the follow-up
 * work onto that handler's thread.
 */
package com.ixririx.minidar;

import android.os.Message;

class JoinMessageThread extends Thread {

	final JoinActivity activity;
	
	JoinMessageThread(JoinActivity activity) {
		this.activity = activity;
	}
	
	public void run() {
		Message message = activity.handler.obtainMessage();
		activity.handler.sendMessage(message);
	}
}
