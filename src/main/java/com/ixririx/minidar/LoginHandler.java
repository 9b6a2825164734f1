/*
 * Main-thread message handler that drives the login screen. Background threads post codes: some
 * open the progress dialog and start login, password recovery or device-info sending, and some
 * show the outcome of password recovery or a failed login. Six of them (0 with status 200, 2, 3,
 * 4, 5 and 7) each add one to loginStep. After every message except 16, it checks whether
 * loginStep is 5. If so, it saves the first-run guide flags and opens MainActivity with the list
 * from message 4. Only Resources.NotFoundException is caught.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import java.util.ArrayList;

class LoginHandler extends Handler
{
    final LoginActivity activity;

    LoginHandler(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    public void handleMessage(Message msg)
    {
        try
        {
            // stays true only for messages that should close the progress dialog
            boolean isShow = true;
            switch (msg.what)
            {
                case 0:
                    // Any other status leaves the step count unchanged.
                    if (msg.getData().getInt("status") == 200)
                        this.activity.loginStep = this.activity.loginStep + 1;
                    isShow = false;
                    break;
                case 2:
                    isShow = false;
                    this.activity.loginStep = this.activity.loginStep + 1;
                    break;
                case 3:
                    isShow = false;
                    this.activity.loginStep = this.activity.loginStep + 1;
                    break;
                case 4:
                    isShow = false;
                    this.activity.loginStep = this.activity.loginStep + 1;
                    // This list is what MainActivity later receives as del_sub_collections. If
                    // step 5 is reached before message 4 arrives, the field's earlier value is
                    // sent instead.
                    this.activity.stringList = (ArrayList<String>) msg.obj;
                    break;
                case 5:
                    isShow = false;
                    this.activity.loginStep = this.activity.loginStep + 1;
                    break;
                case 6:
                    isShow = false;
                    // The new dialog replaces the reference in progressDialog before login is
                    // called, and no earlier dialog is dismissed here.
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.wait_please), this.activity.getResources().getString(R.string.login_ing), true, false);
                    this.activity.login();
                    break;
                case 7:
                    isShow = false;
                    this.activity.loginStep = this.activity.loginStep + 1;
                    break;
                case 10:
                    isShow = false;
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getString(R.string.login_dialog_password_request), this.activity.getString(R.string.login_dialog_password_request_message), true, false);
                    this.activity.requestPwd();
                    break;
                case 11:
                    isShow = false;
                    // Guards against progressDialog being null, for example when no progress
                    // dialog has been shown on this screen yet.
                    if (this.activity.progressDialog != null)
                        this.activity.progressDialog.dismiss();
                    // The dialog is non-cancellable, so the confirm button and its
                    // PasswordSuccessDialogListener are the only way to close it.
                    new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.login_dialog_password_success)).setMessage(this.activity.getString(R.string.login_dialog_password_success_message)).setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.confirm), new PasswordSuccessDialogListener(this)).show();
                    break;
                case 12:
                    isShow = false;
                    if (this.activity.progressDialog != null)
                        this.activity.progressDialog.dismiss();
                    Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.login_send_email_fail), Toast.LENGTH_SHORT).show();
                    break;
                case 13:
                    isShow = false;
                    if (this.activity.progressDialog != null)
                        this.activity.progressDialog.dismiss();
                    new AlertDialog.Builder(this.activity).setTitle(this.activity.getString(R.string.login_dialog_fail)).setMessage(this.activity.getString(R.string.login_dialog_fail_meessage)).setCancelable(false).setPositiveButton(this.activity.getResources().getString(R.string.confirm), new LoginFailDialogListener(this)).show();
                    break;
                case 14:
                    isShow = false;
                    // Unlike message 6, this shows no progress dialog; message 15, as sent by
                    // LoginThread and FacebookSessionCallback, is what opens one.
                    this.activity.login();
                    break;
                case 15:
                    isShow = false;
                    this.activity.progressDialog = ProgressDialog.show(this.activity, this.activity.getResources().getString(R.string.wait_please), this.activity.getResources().getString(R.string.login_ing), true, false);
                    break;
                case 16:
                    // Not a login step: the screen may have opened MainActivity already, and must
                    // not open it again below.
                    this.activity.sendDeviceInfo(msg.obj.toString());
                    return;
                default:
                    isShow = false;
                    break;
                // 98 and 99 are the only codes that leave isShow true, so they alone close the
                // progress dialog. Unknown codes fall to default.
                case 98:
                case 99:
                    break;
            }
            if ((isShow) && (this.activity.progressDialog.isShowing()))
                this.activity.progressDialog.dismiss();
            // Example: with loginStep at 4, a message 7 raises it to 5, and this block runs in the
            // same call.
            if (this.activity.loginStep == 5)
            {
                this.activity.prefsEditor.putBoolean("email_certification", true);
                this.activity.prefsEditor.putBoolean("guide_cal_dialog", true);
                this.activity.prefsEditor.putBoolean("guide_event_view", true);
                this.activity.prefsEditor.putBoolean("guide_new_event", true);
                this.activity.prefsEditor.putInt("login_id", 1);
                this.activity.prefsEditor.commit();
                Intent intent = new Intent(this.activity, MainActivity.class);
                intent.putStringArrayListExtra("del_sub_collections", this.activity.stringList);
                this.activity.startActivity(intent);
                this.activity.finish();
            }
        }
        catch (Resources.NotFoundException e)
        {
            e.printStackTrace();
        }
    }
}
