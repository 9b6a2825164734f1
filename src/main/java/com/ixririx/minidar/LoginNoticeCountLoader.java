package com.ixririx.minidar;

class LoginNoticeCountLoader extends Thread {
    final LoginActivity activity;

    LoginNoticeCountLoader(LoginActivity paramLoginActivity) {
        activity = paramLoginActivity;
    }

    public void run() {
        activity.getAppNoticeCount();
    }

}
