/*
 * Handles a tap on one row of the day dialog's event list. It posts message 23 with the event's
 * collection uid, uid and duration, then dismisses the dialog. The row index is fixed when the
 * listener is created.
 */
package com.ixririx.minidar.adapter;

import android.os.Message;
import android.view.View;

class EventItemClickListener implements View.OnClickListener {
    final MonthAdapter.EventDialogAdapter holder;
    final int position;

    EventItemClickListener(MonthAdapter.EventDialogAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        Message msg = new Message();
        msg.what = 23;
        msg.obj = new String[]{holder.events.get(position).getCollectionUid(), holder.events.get(position).getUid(), holder.events.get(position).getDuration()};
        holder.calendar.handler.sendMessage(msg);
        holder.calendar.dialog.dismiss();
    }
}
