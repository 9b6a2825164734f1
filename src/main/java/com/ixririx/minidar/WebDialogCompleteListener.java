/*
 * Completion callback for a Facebook web dialog. Real errors are shown as a toast, and the pending
 * share fields are cleared on every outcome.
 */
package com.ixririx.minidar;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class WebDialogCompleteListener implements WebDialog.OnCompleteListener {
	
	final EventViewActivity activity;
	
	WebDialogCompleteListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onComplete(Bundle values, FacebookException error) {
		// A user cancel arrives as FacebookOperationCanceledException and shows nothing.
		// String.valueOf gives the text "null" when an error has no message.
		if (error != null && !(error instanceof FacebookOperationCanceledException)) {
			Toast.makeText(activity, String.valueOf(error.getMessage()), Toast.LENGTH_LONG).show();
		}
		activity.pendingName = null;
		activity.pendingCaption = null;
		activity.pendingDescription = null;
	}
}
