package com.ixririx.minidar;

class LoadingFriendsLoader extends Thread {

    final LoadingActivity activity;

    LoadingFriendsLoader(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void run() {
        activity.prefsEditor.putBoolean("friends_refresh", false);
        activity.prefsEditor.commit();
        activity.getFriends();
    }
}
