/*
 * Runs the activity's getFriends call on a separate background thread.
 */
package com.ixririx.minidar.join;

class GetFriendsThread extends Thread {

	final ConfirmNumActivity activity;
	
	GetFriendsThread(ConfirmNumActivity a) {
		activity = a;
	}
	
	@Override
	public void run() {
		activity.getFriends();
	}
}
