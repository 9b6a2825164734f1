/*
 * Dialog button action that starts a fresh DeleteEventTask each time it is pressed. The task is an
 * inner task bound to the given EventViewActivity.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class ConfirmTaskClickListener implements DialogInterface.OnClickListener {
	
	final EventViewActivity activity;
	
	ConfirmTaskClickListener(EventViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		activity.new DeleteEventTask().execute();
	}
	
}
