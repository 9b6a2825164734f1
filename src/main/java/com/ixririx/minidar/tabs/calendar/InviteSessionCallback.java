/*
 * Once the Facebook session reports open, shows the apprequests dialog with the invite message
 * from the app's strings; calls for any other session state do nothing, so the dialog waits for a
 * later opened state.
 */
package com.ixririx.minidar.tabs.calendar;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixririx.minidar.R;

class InviteSessionCallback implements Session.StatusCallback {
    final FriendsFragment owner;

    InviteSessionCallback (FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {
        if (session.isOpened()) {
            Bundle bundle = new Bundle();
            bundle.putString("message",owner.context.getString(R.string.text_facebook_invite));
            owner.showFacebookDialog("apprequests", bundle);
        }
    }
}
