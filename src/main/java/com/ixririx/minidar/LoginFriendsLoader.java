/*
 * Thread whose run calls LoginActivity.getFriends off the calling thread.
 */
package com.ixririx.minidar;

class LoginFriendsLoader extends Thread {
    final LoginActivity activity;

    LoginFriendsLoader(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void run() {
        activity.getFriends();
    }

}
