package com.ixririx.minidar;

/**
 * Loads the recommended events for the login sequence; the result comes back to the activity's
 * handler as message 5.
 */
class RecommendsThread extends Thread {
    final LoginActivity activity;

    RecommendsThread(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void run() {
        activity.getRecommends();
    }

}
