/*
 * Handles the "no" button of the Facebook share prompt built in EventViewHandler case 28 by doing
 * nothing, so no share starts.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class CancelShareDialogListener implements DialogInterface.OnClickListener{

	final EventViewHandler handler;

	CancelShareDialogListener(EventViewHandler handler){
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		//공유 하려는것을 막는다. 
	}
	
}
