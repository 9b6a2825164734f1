/*
 * Runs the activity's minidarLogin with the given login and password on a separate background
 * thread.
 */
package com.ixririx.minidar.join;

class LoginThread extends Thread {

	final ConfirmNumActivity activity;
	final String login;
	final String password;
	
	LoginThread(ConfirmNumActivity a, String l, String p) {
		activity = a;
		login = l;
		password = p;
	}
	
	@Override
	public void run() {
		activity.minidarLogin(login, password);
	}
}
