/*
 * Thread whose run calls LoginActivity.getCollections, so that work runs off the calling thread.
 */
package com.ixririx.minidar;

class LoginCollectionsLoader extends Thread {

    final LoginActivity activity;

    LoginCollectionsLoader(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void run() {
        activity.getCollections();
    }

}
