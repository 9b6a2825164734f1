/*
 * Dialog button handler that posts message 21, which makes JoinHandler enable the next button on
 * the UI thread.
 */
package com.ixririx.minidar.join;

import android.content.DialogInterface;

class EnableResendListener implements DialogInterface.OnClickListener {

	final ConfirmNumActivity activity;
	
	EnableResendListener(ConfirmNumActivity a) {
		activity = a;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.handler.sendEmptyMessage(21);
	}
}
