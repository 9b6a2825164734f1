/*
 * Closes the signup screen when the success dialog's confirm button is pressed.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class SignupSuccessDialogClickListener implements
        DialogInterface.OnClickListener {
    final SignupSuccessHandler successHandler;

    SignupSuccessDialogClickListener(SignupSuccessHandler successHandler) {
        this.successHandler = successHandler;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Reaches SignupActivity through the handler and then its EmailCheckCallback, the only
        // path this listener has to the activity.
        successHandler.responseHandler.activity.finish();
    }
}
