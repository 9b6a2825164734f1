/*
 * Timer task that resets MainActivity's menuPressCount to 0 when it runs, on the timer's own
 * thread.
 */
package com.ixririx.minidar;

import java.util.TimerTask;

class ResetTimerTask extends TimerTask {
    final MainActivity activity;

    ResetTimerTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.menuPressCount = 0;
    }
}
