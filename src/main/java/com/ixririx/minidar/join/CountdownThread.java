/*
 * Background countdown that posts message 16 once a second with the minutes and seconds left, from
 * 180 down to 1, and then posts message 17.
 */
package com.ixririx.minidar.join;

import android.os.Message;

class CountdownThread extends Thread {

	final ConfirmNumActivity activity;
	
	CountdownThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		try {
			int i = 180;
			while(i > 0) {
				Message msg = new Message();
				msg.what = 16;
				// Splits the remaining seconds for display: 180 gives arg1 3 and arg2 0, and 75
				// gives 1 and 15.
				msg.arg1 = i/60;
				msg.arg2 = i%60;
				activity.handler.sendMessage(msg);
				i--;
				Thread.sleep(1000);
			}
			// After a normal loop exit i is 0. An interrupt during sleep jumps to the empty catch,
			// so message 17 is not sent.
			if(i == 0) {
				activity.handler.sendEmptyMessage(17);
			}
		}
		catch(Exception e) {}
	}
}
