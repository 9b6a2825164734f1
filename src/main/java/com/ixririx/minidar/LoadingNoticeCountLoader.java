package com.ixririx.minidar;

class LoadingNoticeCountLoader extends Thread {

    final LoadingActivity activity;

    LoadingNoticeCountLoader(LoadingActivity paramLoadingActivity) {
        activity = paramLoadingActivity;
    }

    public void run() {
        activity.getAppNoticeCount();
    }
}
