/*
 * Acts on the reply to the e-mail availability check made during signup. A success reply means the
 * address is already taken, so the user gets an error and the progress dialog closes. A 404 reply
 * starts the real signup: the form fields are collected, an optional profile photo is uploaded,
 * and UserApi.signup is called with SignupSuccessHandler. Any other failure shows "fail" followed
 * by the status code.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixririx.minidar.api.UserApi;
import com.ixririx.minidar.util.S3ImageUploader;

import java.util.HashMap;
import java.util.Map;

import org.apache.http.Header;

/**
 * SignupSuccessHandler reaches the activity through the activity field of this callback.
 */
class EmailCheckCallback extends AsyncHttpResponseHandler {
    final SignupActivity activity;

    EmailCheckCallback(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] response, Throwable e) {
        // 404 means the e-mail is not registered yet, so the signup can go on
        if (statusCode == 404) {
            Map<String, String> params = new HashMap<String, String>();
            // The e-mail text is sent both as username and as email.
            params.put("username", activity.email.getText().toString());
            params.put("email", activity.email.getText().toString());
            params.put("password", activity.password.getText().toString());
            params.put("firstName", activity.firstName.getText().toString());
            params.put("lastName", activity.lastName.getText().toString());

            // Gender codes are "0" for male and "1" for female. "2" is used when neither radio
            // button is checked.
            String gender = "2";
            if (activity.genderGroup.getCheckedRadioButtonId() == R.id.radio_signup_male) {
                gender = "0";
            } else if (activity.genderGroup.getCheckedRadioButtonId() == R.id.radio_signup_female) {
                gender = "1";
            }
            if (activity.selectedBitmap != null) {
                activity.photoPath = "p_" + params.get("username") + "_" + System.currentTimeMillis() + ".jpg";
                params.put("photo", activity.photoPath);
            }

            params.put("gender", gender);
            // pickerMonth is 0-based, so a pick of 2000, 2, 5 is sent as "2000-3-5", with no zero
            // padding.
            params.put("birthday", activity.pickerYear + "-" + (activity.pickerMonth + 1) + "-" + activity.pickerDay);
            if (activity.selectedBitmap != null) {
                S3ImageUploader.getInstance().uploadImage(activity.photoPath, "t_" + activity.photoPath, activity.selectedBitmap, null);
            }
            // The progress dialog stays open here, and SignupSuccessHandler closes it when the
            // signup reply arrives.
            UserApi.signup(activity, params, new SignupSuccessHandler(this));
        } else {
            // For example, a 500 reply shows "fail500".
            Toast.makeText(activity, "fail" + statusCode, Toast.LENGTH_LONG).show();
            activity.progressDialog.dismiss();
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] response) {
        // A 2xx reply means the address is already registered, so signup stops at this point.
        Toast.makeText(activity, activity.getText(R.string.signup_error_emailcheck), Toast.LENGTH_SHORT).show();
        activity.progressDialog.dismiss();
    }
}
