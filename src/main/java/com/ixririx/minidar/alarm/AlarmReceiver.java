/*
 * Turns an alarm broadcast into a PopupAlarmActivity for the event uid carried in the
 * "alarmEventUid" extra. This is skipped when the "push_popup" preference in MinidarPref is false;
 * that preference defaults to true when unset.
 */
package com.ixririx.minidar.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixririx.minidar.PopupAlarmActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // "팝업으로 보기" off in the alarm settings (turning alarms off clears it too): no popup
            if (!context.getSharedPreferences("MinidarPref", Context.MODE_PRIVATE).getBoolean("push_popup", true)) {
                return;
            }
            String uid = intent.getExtras().getString("alarmEventUid");

            Intent i = new Intent(context, PopupAlarmActivity.class);
            i.putExtra("alarmEventUid", uid);
            // NEW_TASK is required because a receiver's context has no activity task to start
            // into.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
