/*
 * When the Facebook web dialog completes, clears the fragment's webDialog, dialogAction and
 * dialogParams whether it succeeded, was cancelled or failed.
 */
package com.ixririx.minidar.tabs.calendar;

import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.widget.WebDialog;

class InviteDialogCompleteListener implements WebDialog.OnCompleteListener {
    final FriendsFragment owner;

    InviteDialogCompleteListener (FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onComplete(Bundle values, FacebookException error) {
        if (error != null && !(error instanceof FacebookOperationCanceledException)) {

        }
        owner.webDialog = null;
        owner.dialogAction = null;
        owner.dialogParams = null;
    }
}
