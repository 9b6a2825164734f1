/*
 * Belongs to one in-month grid cell and posts the adapter's clickMessage to its handler with that
 * cell's day-of-month in arg1. Which code is sent depends on the DayGridAdapter constructor that
 * was used.
 */
package com.ixririx.minidar.adapter;

import android.os.Message;
import android.util.Log;
import android.view.View;

class DayCellClickListener implements View.OnClickListener {
    final int day;
    final DayGridAdapter owner;

    DayCellClickListener(DayGridAdapter owner, int day) {
        this.owner = owner;
        this.day = day;
    }

    @Override
    public void onClick(View view) {
        Log.d("NewEventSetMonthAdapter", "selected_date : " + day);
        Message msg = new Message();
        msg.what = owner.clickMessage;
        msg.arg1 = day;
        owner.handler.sendMessage(msg);
    }
}
