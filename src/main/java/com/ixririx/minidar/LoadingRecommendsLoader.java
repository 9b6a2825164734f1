/*
 * Thread whose run calls LoadingActivity.getRecommends, so that work runs off the calling thread.
 */
package com.ixririx.minidar;

class LoadingRecommendsLoader extends Thread {

    final LoadingActivity activity;

    LoadingRecommendsLoader(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void run() {
        activity.getRecommends();
    }
}
