/*
 * Button listener for the loading screen's email-verification dialog. It resets the stored user
 * data through initMydata, opens LoginActivity with loginFail set, and finishes the loading screen
 * so that back does not return to it.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;
import android.content.Intent;

class LoadingLoginFailDialogListener implements DialogInterface.OnClickListener {

    final LoadingHandler handler;

    LoadingLoginFailDialogListener(LoadingHandler loadingHandler) {
        handler = loadingHandler;
    }

    public void onClick(DialogInterface dialog, int which) {
        handler.activity.initMydata();
        Intent intent = new Intent(handler.activity, LoginActivity.class);
        intent.putExtra("loginFail", true);
        handler.activity.startActivity(intent);
        handler.activity.finish();
    }
}
