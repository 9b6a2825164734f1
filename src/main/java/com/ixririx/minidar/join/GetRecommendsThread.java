/*
 * Runs the activity's getRecommends call on a separate background thread.
 */
package com.ixririx.minidar.join;

class GetRecommendsThread extends Thread {

	final ConfirmNumActivity activity;
	
	GetRecommendsThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.getRecommends();
	}
}
