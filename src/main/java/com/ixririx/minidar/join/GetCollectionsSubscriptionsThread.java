/*
 * Runs the activity's getCollectionsSubsciptions call on its own background thread instead of the
 * UI thread.
 */
package com.ixririx.minidar.join;

class GetCollectionsSubscriptionsThread extends Thread {

	final ConfirmNumActivity activity;
	
	GetCollectionsSubscriptionsThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.getCollectionsSubsciptions();
	}
}
