/*
 * Dialog button action with an empty body. Pressing its button only closes the dialog, which
 * AlertDialog does by itself.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

//Dialog Listeners
class DismissDialogListener implements DialogInterface.OnClickListener {
	
	final EventViewActivity activity;
	
	DismissDialogListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
	}
	
}
