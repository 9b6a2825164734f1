/*
 * Runs the notice screen's updates on the thread that owns this Handler, so that each step
 * touching the list view happens there. Background work sends a message code. Code 0 hands over
 * the raw notice list text and code 2 hands over one notice's body. Code 1 builds and attaches the
 * adapter, and code 3 redraws it. Code 1 has to arrive before the first code 3, because code 3
 * uses the adapter that code 1 creates.
 */
package com.ixririx.minidar;

import android.os.Handler;
import android.os.Message;

class AppNotiMessageHandler extends Handler {
    final AppNotiActivity activity;

    AppNotiMessageHandler(AppNotiActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Any exception from one message is printed and swallowed, so the handler keeps serving
        // later messages. An example is a null msg.obj for codes 0 and 2, or a code 3 sent before
        // any adapter exists.
        try {
            switch (msg.what) {
                case 0:
                    activity.setNotices(msg.obj.toString());
                    break;
                case 1:
                    // Each code 1 replaces the adapter with a new one built over the activity's
                    // current notices list.
                    activity.adapter = activity.new AppNotiAdapter(activity.notices);
                    activity.listView.setAdapter(activity.adapter);
                    break;
                case 2:
                    // arg1 carries the row position, which tells the activity which notice gets
                    // this body text.
                    activity.setNoticeContent(msg.obj.toString(), msg.arg1);
                    break;
                case 3:
                    activity.adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
