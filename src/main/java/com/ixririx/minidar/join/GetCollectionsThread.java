/*
 * Runs the activity's getCollections call on a separate background thread.
 */
package com.ixririx.minidar.join;

class GetCollectionsThread extends Thread {

	final ConfirmNumActivity activity;
	
	GetCollectionsThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.getCollections();
	}
}
