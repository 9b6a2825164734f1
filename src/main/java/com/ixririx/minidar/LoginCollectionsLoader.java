package com.ixririx.minidar;

class LoginCollectionsLoader extends Thread {

    final LoginActivity activity;

    LoginCollectionsLoader(LoginActivity paramLoginActivity) {
        activity = paramLoginActivity;
    }

    public void run() {
        activity.getCollections();
    }

}
