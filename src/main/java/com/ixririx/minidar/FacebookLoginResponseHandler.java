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

    FacebookLoginResponseHandler(FacebookSessionCallback paramFacebookSessionCallback)
    {
        this.callback = paramFacebookSessionCallback;
    }

    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable)
    {
        super.onFailure(paramInt, paramArrayOfHeader, paramString, paramThrowable);
        onFailure(paramInt, paramArrayOfHeader, paramThrowable, (JSONObject) null);
    }

    public void onFailure(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable, JSONObject paramJSONObject)
    {
        Toast.makeText(this.callback.activity.getApplicationContext(), this.callback.activity.getString(R.string.login_facebook_fail), Toast.LENGTH_SHORT).show();
        this.callback.activity.progressDialog.dismiss();
        Session localSession1 = Session.getActiveSession();
        if (localSession1 != null)
        {
            if (!localSession1.isClosed())
                localSession1.closeAndClearTokenInformation();
        }
        else
        {
            Session localSession2 = new Session(this.callback.activity);
            Session.setActiveSession(localSession2);
            localSession2.closeAndClearTokenInformation();
        }
    }

    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject)
    {
        try
        {
            AppConstants.mLogin = paramJSONObject.getString("username");
            String str = LocaleViewHelper.getName(paramJSONObject.getString("firstName"), paramJSONObject.getString("lastName"));
            AppConstants.mUid = paramJSONObject.getString("uid");
            AppConstants.mAwskey = paramJSONObject.getString("awsKey");
            AppConstants.mName = str;
            if (paramJSONObject.has("plans"))
            {
                JSONObject localJSONObject = paramJSONObject.getJSONObject("plans");
                AppConstants.mPlansTitle = localJSONObject.getString("displayname");
                AppConstants.mPlansUid = localJSONObject.getString("uid");
                AppConstants.mPlansStartDate = localJSONObject.getString("startDate");
                AppConstants.mPlansEndDate = localJSONObject.getString("endDate");
                this.callback.activity.prefsEditor.putString("plans_title", AppConstants.mPlansTitle);
                this.callback.activity.prefsEditor.putString("plans_uid", AppConstants.mPlansUid);
                this.callback.activity.prefsEditor.putString("plans_start_date", AppConstants.mPlansStartDate);
                this.callback.activity.prefsEditor.putString("plans_end_date", AppConstants.mPlansEndDate);
            }
            AppConstants.mProfilePhotoUrl = paramJSONObject.getString("photoUrl");
            AppConstants.mProfilePhotoThumbUrl = paramJSONObject.getString("thumbUrl");
            this.callback.activity.prefsEditor.putString("login", AppConstants.mLogin);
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
            this.callback.activity.prefsEditor.commit();
            this.callback.activity.requestStartData();
            return;
        }
        catch (JSONException localJSONException)
        {
            localJSONException.printStackTrace();
            onFailure(paramInt, paramArrayOfHeader, localJSONException, (JSONObject) null);
        }
    }
}
