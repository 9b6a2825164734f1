/*
 * Thread whose run calls LoginActivity.getCollectionsSubsciptions, so that work runs off the
 * calling thread.
 */
package com.ixririx.minidar;

class LoginSubscriptionsLoader extends Thread {
    final LoginActivity activity;

    LoginSubscriptionsLoader(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void run() {
        activity.getCollectionsSubsciptions();
    }

}
