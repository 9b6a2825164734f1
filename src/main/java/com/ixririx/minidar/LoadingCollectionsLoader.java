package com.ixririx.minidar;

class LoadingCollectionsLoader extends Thread {

    final LoadingActivity activity;

    LoadingCollectionsLoader(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void run() {
        activity.getCollections();
    }
}
