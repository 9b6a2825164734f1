package com.ixririx.minidar;

class LoadingRecommendsLoader extends Thread {

    final LoadingActivity activity;

    LoadingRecommendsLoader(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void run() {
        activity.getRecommends();
    }
}
