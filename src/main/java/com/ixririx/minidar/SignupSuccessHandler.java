/*
 * Handles the reply to the signup request started by EmailCheckCallback. Both outcomes close the
 * progress dialog. Success shows a confirmation dialog whose confirm button finishes the signup
 * screen through SignupSuccessDialogClickListener.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * Holds the EmailCheckCallback only to reach the activity through it.
 */
class SignupSuccessHandler extends AsyncHttpResponseHandler {
    final EmailCheckCallback responseHandler;

    SignupSuccessHandler(EmailCheckCallback responseHandler) {
        this.responseHandler = responseHandler;
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // The dialog is dismissed before the alert is shown, so the two never appear together.
        responseHandler.activity.progressDialog.dismiss();
        new AlertDialog.Builder(responseHandler.activity).setTitle(responseHandler.activity.getString(R.string.signup_success_title)).setMessage(responseHandler.activity.getString(R.string.signup_success_message)).setPositiveButton(android.R.string.yes, new SignupSuccessDialogClickListener(this)).show();

    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        // For example, a 409 reply shows "fail409" and leaves the user on the form to try again.
        Toast.makeText(responseHandler.activity, "fail" + statusCode, Toast.LENGTH_LONG).show();
        responseHandler.activity.progressDialog.dismiss();
    }
}
