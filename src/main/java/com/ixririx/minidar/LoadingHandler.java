/*
 * Main-thread message handler for the loading screen. Background work posts codes here, and each
 * one either advances the activity's loginStep counter, stores a list carried by the message, or
 * reports failure by toast, dialog or a return to the login screen. Cases 0, 2, 4, 5 and 6 each
 * add one to loginStep, and this class never reads the counter back. Only
 * Resources.NotFoundException is caught.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

class LoadingHandler extends Handler {

    final LoadingActivity activity;

    LoadingHandler(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 99:
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.loading_conn_fail), Toast.LENGTH_SHORT).show();
                    // 8 is View.GONE, which hides the progress indicator.
                    activity.mProgress.setVisibility(8);
                    break;
                case 98:
                    // Shows whatever text the sender put in msg.obj.
                    Toast.makeText(activity.getApplicationContext(), msg.obj.toString(), Toast.LENGTH_SHORT).show();
                    activity.mProgress.setVisibility(8);
                    break;
                case 11:
                    // The dialog cannot be cancelled, so its button is the only way out. The
                    // button's listener clears the user data and returns to login.
                    new AlertDialog.Builder(activity).setTitle("이메일 인증 확인").setMessage("이메일 인증 후 로그인 가능 합니다.").setCancelable(false).setPositiveButton(activity.getResources().getString(R.string.confirm),
                            new LoadingLoginFailDialogListener(this)).show();
                    break;
                case 10:
                    activity.mProgress.setVisibility(8);
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.loading_login_fail), Toast.LENGTH_SHORT).show();
                    Intent intent = new Intent(activity, LoginActivity.class);
                    // Passes loginFail=true as an extra for LoginActivity to read.
                    intent.putExtra("loginFail", true);
                    activity.startActivity(intent);
                    activity.finish();
                    break;
                case 6:
                    activity.loginStep++;
                    break;
                case 5:
                    activity.recommends = ((ArrayList) msg.obj);
                    activity.loginStep++;
                    break;
                case 4:
                    activity.loginStep++;
                    activity.deletedSubCollections = ((ArrayList) msg.obj);
                    break;
                case 2:
                    activity.loginStep++;
                    break;
                case 1:
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.loading_conn_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // Only status 200 counts as a completed step; any other status is dropped
                    // without a message.
                    int i = msg.getData().getInt("status");
                    if (i == 200) {
                        activity.loginStep++;
                    }
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

}
