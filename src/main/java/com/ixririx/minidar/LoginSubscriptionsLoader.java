package com.ixririx.minidar;

class LoginSubscriptionsLoader extends Thread {
    final LoginActivity activity;

    LoginSubscriptionsLoader(LoginActivity paramLoginActivity) {
        activity = paramLoginActivity;
    }

    public void run() {
        activity.getCollectionsSubsciptions();
    }

}
