/*
 * Leaves the splash screen for the loading screen. When the app was opened from a link, the event
 * id is carried along so the loading screen can go to that event.
 */
package com.ixririx.minidar;

import android.content.Intent;

class DelayedStartTask implements Runnable {
    final SplashActivity activity;

    DelayedStartTask(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent i = new Intent(activity, LoadingActivity.class);
        if (activity.fromUrl) {
            // The same eventUid goes out under both noti_key and eventUid, with noti_move set to
            // 0.
            i.putExtra("noti_move", 0);
            i.putExtra("noti_key", activity.eventUid);
            i.putExtra("eventUid", activity.eventUid);
            // CLEAR_TASK together with NEW_TASK starts the loading screen in a fresh task,
            // removing any screens left from an earlier launch.
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        activity.startActivity(i);
        // Zero animations make the switch from splash to loading screen instant.
        activity.overridePendingTransition(0, 0);
        // Finishing keeps the splash screen out of the back stack.
        activity.finish();
    }
}
