/*
 * Logs in again with the stored credentials on a background thread to learn whether the account's
 * e-mail has been confirmed. A result of 999 replaces the calendar screen with the
 * unconfirmed-e-mail screen. Every other result stores email_certification = true in the
 * activity's preferences.
 */
package com.ixririx.minidar;

import android.content.Intent;

import com.ixririx.minidar.account.AccountManager;
import com.ixririx.minidar.util.AppConstants;

/**
 * Must be started with start(), not run(), so that the login network call stays off the UI thread.
 */
class CalendarEmailCheckThread extends Thread {
    final CalendarActivity activity;

    CalendarEmailCheckThread(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        AccountManager am = new AccountManager(activity.context);
        int result = am.login(AppConstants.mLogin, AppConstants.mPassword);
        // 999 means the e-mail address has not been certified yet
        if (result == 999) {
            Intent i = new Intent(activity.context, EmailNotCertificationActivity.class);
            // Starting the screen and then calling finish leaves the unconfirmed-e-mail screen in
            // place of the calendar.
            activity.startActivity(i);
            activity.finish();
        } else {
            activity.prefsEditor.putBoolean("email_certification", true);
            // commit writes the preference synchronously, which is acceptable here because this
            // thread is not the UI thread.
            activity.prefsEditor.commit();
        }
    }
}
