package com.ixririx.minidar;

class LoadingSubscriptionsLoader extends Thread {

    final LoadingActivity activity;

    LoadingSubscriptionsLoader(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void run() {
        activity.getCollectionsSubsciptions();
    }
}
