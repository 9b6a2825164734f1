/*
 * Receives the result of the Facebook web dialog opened by showFacebookDialog. A real error is
 * shown as a short toast, while a user cancellation stays silent. In every case the fragment's
 * dialog and request fields are then cleared.
 */
package com.ixririx.minidar.tabs.calendar;

import android.os.Bundle;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class WebDialogCompleteListener implements WebDialog.OnCompleteListener {
	final MoreFragment fragment;

	WebDialogCompleteListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	 @Override
	 public void onComplete(Bundle values, FacebookException error) {
        if (error != null && !(error instanceof FacebookOperationCanceledException)) {
            // The toast needs an attached activity; if the fragment has been detached, the error
            // is dropped.
            if (fragment.getActivity() != null) {
                Toast.makeText(fragment.getActivity(), error.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        fragment.webDialog = null;
        fragment.requestAction = null;
        fragment.requestParams = null;
	}
}
