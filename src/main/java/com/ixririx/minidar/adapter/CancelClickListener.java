/*
 * Handles the time-slot dialog's Cancel button with an empty body, so pressing it only lets the
 * AlertDialog close.
 */
package com.ixririx.minidar.adapter;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {
    final EventDayClickListener parent;

    CancelClickListener(EventDayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
