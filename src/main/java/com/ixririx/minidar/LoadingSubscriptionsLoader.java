/*
 * Thread whose run calls LoadingActivity.getCollectionsSubsciptions, so that work runs off the
 * calling thread.
 */
package com.ixririx.minidar;

class LoadingSubscriptionsLoader extends Thread {

    final LoadingActivity activity;

    LoadingSubscriptionsLoader(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void run() {
        activity.getCollectionsSubsciptions();
    }
}
