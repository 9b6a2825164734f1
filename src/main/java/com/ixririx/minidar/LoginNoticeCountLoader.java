/*
 * Thread whose run calls LoginActivity.getAppNoticeCount, so that work runs off the calling
 * thread.
 */
package com.ixririx.minidar;

class LoginNoticeCountLoader extends Thread {
    final LoginActivity activity;

    LoginNoticeCountLoader(LoginActivity loginActivity) {
        activity = loginActivity;
    }

    public void run() {
        activity.getAppNoticeCount();
    }

}
