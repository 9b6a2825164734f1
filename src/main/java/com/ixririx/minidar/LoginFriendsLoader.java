package com.ixririx.minidar;

class LoginFriendsLoader extends Thread {
    final LoginActivity activity;

    LoginFriendsLoader(LoginActivity paramLoginActivity) {
        activity = paramLoginActivity;
    }

    public void run() {
        activity.getFriends();
    }

}
