/*
 * A Facebook session status callback whose call method does nothing, so session state changes
 * trigger no action.
 */
package com.ixririx.minidar.tabs.calendar;

import com.facebook.Session;
import com.facebook.SessionState;

class SessionStatusIgnorer implements Session.StatusCallback {
    final FriendsFragment owner;

    SessionStatusIgnorer (FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void call(Session session, SessionState state, Exception exception) {

    }
}
