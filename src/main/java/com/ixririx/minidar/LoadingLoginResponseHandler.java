/*
 * Handles the server's reply to a Facebook sign-in made from the loading screen. A successful
 * reply is copied into the AppConstants statics and the preferences editor, committed, and
 * followed by the activity's CollectionsTask. A failed or malformed reply shows a fixed
 * Facebook-login-failed toast and leaves the Facebook session closed with its token cleared. It
 * then replaces the loading screen with LoginActivity. Unlike the login screen's handler, this one
 * has no progress dialog to dismiss, and failure always navigates away.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.facebook.Session;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class LoadingLoginResponseHandler extends JsonHttpResponseHandler {

    final LoadingActivity activity;

    LoadingLoginResponseHandler(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        // The string-body failure is passed on to the JSON overload with a null body, so one
        // routine handles both.
        super.onFailure(statusCode, headers, responseString, throwable);
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response) {
        Toast.makeText(activity.getApplicationContext(), "페이스북 로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
        Session activeSession = Session.getActiveSession();
        if (activeSession != null) {
            if (!activeSession.isClosed()) {
                activeSession.closeAndClearTokenInformation();
            }
        } else {
            Session newSession = new Session(activity);
            Session.setActiveSession(newSession);
            newSession.closeAndClearTokenInformation();
        }
        // Opened from the application context. The finish call then removes the loading screen
        // from the back stack.
        Intent intent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
        super.onSuccess(statusCode, headers, response);
        try {
            // A missing key throws JSONException here. Statics already set keep their new values
            // while the catch sends the user back to login.
            AppConstants.mLogin = response.getString("username");
            String name = LocaleViewHelper.getName(response.getString("firstName"), response.getString("lastName"));
            AppConstants.mUid = response.getString("uid");
            AppConstants.mAwskey = response.getString("awsKey");
            AppConstants.mName = name;
            // Plan fields are written only when the reply has a plans object; otherwise their
            // earlier values stay.
            if (response.has("plans")) {
                JSONObject plans = response.getJSONObject("plans");
                AppConstants.mPlansTitle = plans.getString("displayname");
                AppConstants.mPlansUid = plans.getString("uid");
                AppConstants.mPlansStartDate = plans.getString("startDate");
                AppConstants.mPlansEndDate = plans.getString("endDate");
                activity.prefsEditor.putString("plans_title", AppConstants.mPlansTitle);
                activity.prefsEditor.putString("plans_uid", AppConstants.mPlansUid);
                activity.prefsEditor.putString("plans_start_date", AppConstants.mPlansStartDate);
                activity.prefsEditor.putString("plans_end_date", AppConstants.mPlansEndDate);
            }
            AppConstants.mProfilePhotoUrl = response.getString("photoUrl");
            AppConstants.mProfilePhotoThumbUrl = response.getString("thumbUrl");
            activity.prefsEditor.putString("login", AppConstants.mLogin);
            // mPassword is stored as it stands, because this handler does not set it.
            activity.prefsEditor.putString("password", AppConstants.mPassword);
            activity.prefsEditor.putString("name", name);
            activity.prefsEditor.putString("phone", AppConstants.mPhone);
            activity.prefsEditor.putString("uid", AppConstants.mUid);
            activity.prefsEditor.putString("awskey", AppConstants.mAwskey);
            activity.prefsEditor.putString("profile_photo_url", AppConstants.mProfilePhotoUrl);
            activity.prefsEditor.putString("profile_photo_thumb_url", AppConstants.mProfilePhotoThumbUrl);
            activity.prefsEditor.putString("facebook_id", AppConstants.mFacebookId);
            activity.prefsEditor.putString("facebook_name", AppConstants.mFacebookName);
            activity.prefsEditor.putBoolean("email_certification", true);
            activity.prefsEditor.putBoolean("facebook_login", true);
            activity.prefsEditor.commit();
            // Runs only after commit has written the account to preferences.
            activity.new CollectionsTask().execute();
        } catch (JSONException e) {
            e.printStackTrace();
            onFailure(statusCode, headers, e, (JSONObject) null);
        }
    }
}
