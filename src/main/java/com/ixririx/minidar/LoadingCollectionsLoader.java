/*
 * Thread whose run calls LoadingActivity.getCollections, so that work runs off the calling thread.
 */
package com.ixririx.minidar;

class LoadingCollectionsLoader extends Thread {

    final LoadingActivity activity;

    LoadingCollectionsLoader(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void run() {
        activity.getCollections();
    }
}
