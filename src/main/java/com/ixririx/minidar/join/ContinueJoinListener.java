/*
 * Dialog click handler that sets the activity's smsWaiting flag and then calls minidarJoin, so
 * that the later profile launch is allowed to run.
 */
package com.ixririx.minidar.join;

import android.content.DialogInterface;

class ContinueJoinListener implements DialogInterface.OnClickListener {

	final ConfirmNumActivity activity;
	
	ContinueJoinListener(ConfirmNumActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.smsWaiting = true;
		activity.minidarJoin();
	}
}
