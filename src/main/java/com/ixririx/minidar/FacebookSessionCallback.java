/*
 * Facebook session callback for the login screen. Once the session opens, it posts message 15 so
 * LoginHandler shows the progress dialog, keeps the access token as the password, and sends it to
 * the server.
 */
package com.ixririx.minidar;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixririx.minidar.api.UserApi;
import com.ixririx.minidar.util.AppConstants;

class FacebookSessionCallback implements Session.StatusCallback
{
    final LoginActivity activity;
    FacebookSessionCallback(LoginActivity loginActivity)
    {
        this.activity = loginActivity;
    }

    public void call(Session session, SessionState state, Exception exception)
    {
        if (state.isOpened())
        {
            this.activity.handler.sendEmptyMessage(15);
            // Set before the request, so FacebookLoginResponseHandler saves this token under
            // "password".
            AppConstants.mPassword = session.getAccessToken();
            UserApi.facebookSignin(session, new FacebookLoginResponseHandler(this));
            return;
        }
        if (state.isClosed());
    }
}
