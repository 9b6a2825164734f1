package com.ixririx.minidar;

import android.content.DialogInterface;
import android.content.Intent;

class LoadingLoginFailDialogListener implements DialogInterface.OnClickListener {

    final LoadingHandler handler;

    LoadingLoginFailDialogListener(LoadingHandler paramLoadingHandler) {
        handler = paramLoadingHandler;
    }

    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
        handler.activity.initMydata();
        Intent localIntent = new Intent(handler.activity, LoginActivity.class);
        localIntent.putExtra("loginFail", true);
        handler.activity.startActivity(localIntent);
        handler.activity.finish();
    }
}
