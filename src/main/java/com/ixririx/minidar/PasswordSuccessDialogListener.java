/*
 * Confirm-button listener for the password-sent dialog. It dismisses the activity's dialog field,
 * not progressDialog, which message 11 already closed.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class PasswordSuccessDialogListener  implements  DialogInterface.OnClickListener{
    final LoginHandler handler;

    PasswordSuccessDialogListener(LoginHandler loginHandler) {
        this.handler = loginHandler;
    }
    public void onClick(DialogInterface dialogInterface, int i) {
        handler.activity.dialog.dismiss();
    }
}
