/*
 * Button listener for the login-failed dialog; a click adds nothing beyond AlertDialog's own
 * dismissal.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class LoginFailDialogListener implements  DialogInterface.OnClickListener {
    final LoginHandler handler1;

    LoginFailDialogListener(LoginHandler loginHandler) {
        this.handler1 = loginHandler;
    }
    public void onClick(DialogInterface dialogInterface, int i) {

    }
}
