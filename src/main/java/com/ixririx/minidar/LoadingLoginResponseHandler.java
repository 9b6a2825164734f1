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

    LoadingLoginResponseHandler(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void onFailure(int paramInt, Header[] paramArrayOfHeader, String paramString, Throwable paramThrowable) {
        super.onFailure(paramInt, paramArrayOfHeader, paramString, paramThrowable);
        onFailure(paramInt, paramArrayOfHeader, paramThrowable, (JSONObject) null);
    }

    public void onFailure(int paramInt, Header[] paramArrayOfHeader, Throwable paramThrowable, JSONObject paramJSONObject) {
        Toast.makeText(activity.getApplicationContext(), "페이스북 로그인에 실패하였습니다.", Toast.LENGTH_SHORT).show();
        Session localSession1 = Session.getActiveSession();
        if (localSession1 != null) {
            if (!localSession1.isClosed()) {
                localSession1.closeAndClearTokenInformation();
            }
        } else {
            Session localSession2 = new Session(activity);
            Session.setActiveSession(localSession2);
            localSession2.closeAndClearTokenInformation();
        }
        Intent localIntent = new Intent(activity.getApplicationContext(), LoginActivity.class);
        activity.startActivity(localIntent);
        activity.finish();
    }

    public void onSuccess(int paramInt, Header[] paramArrayOfHeader, JSONObject paramJSONObject) {
        super.onSuccess(paramInt, paramArrayOfHeader, paramJSONObject);
        try {
            AppConstants.mLogin = paramJSONObject.getString("username");
            String name = LocaleViewHelper.getName(paramJSONObject.getString("firstName"), paramJSONObject.getString("lastName"));
            AppConstants.mUid = paramJSONObject.getString("uid");
            AppConstants.mAwskey = paramJSONObject.getString("awsKey");
            AppConstants.mName = name;
            if (paramJSONObject.has("plans")) {
                JSONObject localJSONObject = paramJSONObject.getJSONObject("plans");
                AppConstants.mPlansTitle = localJSONObject.getString("displayname");
                AppConstants.mPlansUid = localJSONObject.getString("uid");
                AppConstants.mPlansStartDate = localJSONObject.getString("startDate");
                AppConstants.mPlansEndDate = localJSONObject.getString("endDate");
                activity.prefsEditor.putString("plans_title", AppConstants.mPlansTitle);
                activity.prefsEditor.putString("plans_uid", AppConstants.mPlansUid);
                activity.prefsEditor.putString("plans_start_date", AppConstants.mPlansStartDate);
                activity.prefsEditor.putString("plans_end_date", AppConstants.mPlansEndDate);
            }
            AppConstants.mProfilePhotoUrl = paramJSONObject.getString("photoUrl");
            AppConstants.mProfilePhotoThumbUrl = paramJSONObject.getString("thumbUrl");
            activity.prefsEditor.putString("login", AppConstants.mLogin);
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
            activity.new CollectionsTask().execute();
        } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
            onFailure(paramInt, paramArrayOfHeader, localJSONException, (JSONObject) null);
        }
    }
}
