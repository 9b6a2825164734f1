package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.util.AppConstants;

/**
 * Fetches one notice (a JSON object with its "content") and hands the text to AppNotiActivity's
 * handler as message 2, with the row position in arg1.
 */
class AppNotiContentThread extends Thread {
	final AppNotiActivity activity;
	final int id;
	final int position;

	AppNotiContentThread(AppNotiActivity activity, int id, int position) {
		this.activity = activity;
		this.id = id;
		this.position = position;
	}

	@Override
	public void run() {
		try {
			String json = AppNotiDataThread.fetch(AppConstants.SERVER_MAIN + AppConstants.APP_NOTI_ROOT + "/" + id);
			if (json != null) {
				Message msg = activity.handler.obtainMessage(2);
				msg.obj = json;
				msg.arg1 = position;
				activity.handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
