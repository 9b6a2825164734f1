/*
 * Thread whose run calls LoadingActivity.getAppNoticeCount, so that work runs off the calling
 * thread.
 */
package com.ixririx.minidar;

class LoadingNoticeCountLoader extends Thread {

    final LoadingActivity activity;

    LoadingNoticeCountLoader(LoadingActivity loadingActivity) {
        activity = loadingActivity;
    }

    public void run() {
        activity.getAppNoticeCount();
    }
}
