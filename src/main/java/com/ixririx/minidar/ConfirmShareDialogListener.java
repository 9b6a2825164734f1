/*
 * Starts the Facebook share when the user confirms. A progress dialog is stored on the activity,
 * where EventViewHandler case 29 dismisses it, and then shareFacebook runs.
 */
package com.ixririx.minidar;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class ConfirmShareDialogListener implements DialogInterface.OnClickListener {

	final EventViewHandler handler;

	ConfirmShareDialogListener(EventViewHandler handler){
		this.handler = handler;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 페이스북에 공유 하도록 한다. 
		handler.eventActivity.progressDialog = ProgressDialog.show(
				handler.eventActivity, "페이스북 공유",
				"페이스북에 공유하는 중입니다.", true, true);
		// The image is passed only when shareMessage is non-empty; with an empty message,
		// shareFacebook gets null.
		if(!handler.eventActivity.shareMessage.equals("")){
			handler.eventActivity.shareFacebook(handler.eventActivity.shareImage);
		}else{
			handler.eventActivity.shareFacebook(null);
		}

	}
}
