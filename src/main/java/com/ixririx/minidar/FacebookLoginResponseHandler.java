/*
 * Handles the server's reply to the Facebook sign-in that FacebookSessionCallback starts. On
 * success it copies the account fields from the JSON into the shared AppConstants statics, stages
 * them in the login screen's preferences editor, commits, and asks the screen to load its start
 * data. On failure it shows a toast, dismisses the progress dialog and leaves the Facebook session
 * closed with its token cleared. A malformed success reply goes down the same failure path, and
 * failure never navigates away from the login screen.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.facebook.Session;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

class FacebookLoginResponseHandler extends JsonHttpResponseHandler
{
    final FacebookSessionCallback callback;

    FacebookLoginResponseHandler(FacebookSessionCallback sessionCallback)
    {
        this.callback = sessionCallback;
    }

    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
    {
        // A reply whose body is not JSON is passed to the JSON failure overload with a null body,
        // so one routine handles both kinds of failure.
        super.onFailure(statusCode, headers, responseString, throwable);
        onFailure(statusCode, headers, throwable, (JSONObject) null);
    }

    public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject response)
    {
        Toast.makeText(this.callback.activity.getApplicationContext(), this.callback.activity.getString(R.string.login_facebook_fail), Toast.LENGTH_SHORT).show();
        this.callback.activity.progressDialog.dismiss();
        // Closes the current session if it is still open. When no session exists, it installs a
        // fresh one and clears it, so an active session exists afterwards and holds no token.
        Session activeSession = Session.getActiveSession();
        if (activeSession != null)
        {
            if (!activeSession.isClosed())
                activeSession.closeAndClearTokenInformation();
        }
        else
        {
            Session newSession = new Session(this.callback.activity);
            Session.setActiveSession(newSession);
            newSession.closeAndClearTokenInformation();
        }
    }

    public void onSuccess(int statusCode, Header[] headers, JSONObject response)
    {
        try
        {
            // getString throws JSONException on a missing key. Statics assigned before that point
            // keep their new values, and the staged edits are not committed here.
            AppConstants.mLogin = response.getString("username");
            String str = LocaleViewHelper.getName(response.getString("firstName"), response.getString("lastName"));
            AppConstants.mUid = response.getString("uid");
            AppConstants.mAwskey = response.getString("awsKey");
            AppConstants.mName = str;
            // plans is optional: without it the plan statics and plan preferences keep their
            // earlier values.
            if (response.has("plans"))
            {
                JSONObject plans = response.getJSONObject("plans");
                AppConstants.mPlansTitle = plans.getString("displayname");
                AppConstants.mPlansUid = plans.getString("uid");
                AppConstants.mPlansStartDate = plans.getString("startDate");
                AppConstants.mPlansEndDate = plans.getString("endDate");
                this.callback.activity.prefsEditor.putString("plans_title", AppConstants.mPlansTitle);
                this.callback.activity.prefsEditor.putString("plans_uid", AppConstants.mPlansUid);
                this.callback.activity.prefsEditor.putString("plans_start_date", AppConstants.mPlansStartDate);
                this.callback.activity.prefsEditor.putString("plans_end_date", AppConstants.mPlansEndDate);
            }
            AppConstants.mProfilePhotoUrl = response.getString("photoUrl");
            AppConstants.mProfilePhotoThumbUrl = response.getString("thumbUrl");
            this.callback.activity.prefsEditor.putString("login", AppConstants.mLogin);
            // mPassword holds the Facebook access token that FacebookSessionCallback stored before
            // it sent the request.
            this.callback.activity.prefsEditor.putString("password", AppConstants.mPassword);
            this.callback.activity.prefsEditor.putString("name", str);
            this.callback.activity.prefsEditor.putString("phone", AppConstants.mPhone);
            this.callback.activity.prefsEditor.putString("uid", AppConstants.mUid);
            this.callback.activity.prefsEditor.putString("awskey", AppConstants.mAwskey);
            this.callback.activity.prefsEditor.putString("profile_photo_url", AppConstants.mProfilePhotoUrl);
            this.callback.activity.prefsEditor.putString("profile_photo_thumb_url", AppConstants.mProfilePhotoThumbUrl);
            this.callback.activity.prefsEditor.putString("facebook_id", AppConstants.mFacebookId);
            this.callback.activity.prefsEditor.putString("facebook_name", AppConstants.mFacebookName);
            this.callback.activity.prefsEditor.putBoolean("email_certification", true);
            this.callback.activity.prefsEditor.putBoolean("facebook_login", true);
            // commit writes synchronously, so the saved login is on disk before start data is
            // requested.
            this.callback.activity.prefsEditor.commit();
            this.callback.activity.requestStartData();
            return;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            onFailure(statusCode, headers, e, (JSONObject) null);
        }
    }
}
