/*
 * Reports the dialog's day to the calendar handler as message 22, with year, month and day in an
 * int array, then dismisses the dialog.
 */
package com.ixririx.minidar.adapter;

import android.os.Message;
import android.view.View;

class ConfirmDateClickListener implements View.OnClickListener {
    final DayClickListener owner;

    ConfirmDateClickListener(DayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        Message msg = new Message();
        msg.what = 22;
        msg.obj = new int[]{owner.day.getYear(), owner.day.getMonth(), owner.day.getDay()};
        owner.calendar.handler.sendMessage(msg);
        owner.calendar.dialog.dismiss();
    }
}
