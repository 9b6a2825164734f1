package com.ixririx.minidar;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixririx.minidar.api.UserApi;
import com.ixririx.minidar.util.AppConstants;

class FacebookSessionCallback implements Session.StatusCallback
{
    final LoginActivity activity;
    FacebookSessionCallback(LoginActivity paramLoginActivity)
    {
        this.activity = paramLoginActivity;
    }

    public void call(Session paramSession, SessionState paramSessionState, Exception paramException)
    {
        if (paramSessionState.isOpened())
        {
            this.activity.handler.sendEmptyMessage(15);
            AppConstants.mPassword = paramSession.getAccessToken();
            UserApi.facebookSignin(paramSession, new FacebookLoginResponseHandler(this));
            return;
        }
        if (paramSessionState.isClosed());
    }
}
