/*
 * Thread that clears the friends_refresh preference and commits it before calling
 * LoadingActivity.getFriends off the calling thread.
 */
package com.ixririx.minidar;

class LoadingFriendsLoader extends Thread {

    final LoadingActivity activity;

    LoadingFriendsLoader(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void run() {
        activity.prefsEditor.putBoolean("friends_refresh", false);
        activity.prefsEditor.commit();
        activity.getFriends();
    }
}
