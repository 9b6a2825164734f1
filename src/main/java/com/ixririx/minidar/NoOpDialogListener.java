/*
 * Dialog button listener whose click does nothing; it stores the given activity in a field, which
 * nothing in this class reads.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class NoOpDialogListener implements DialogInterface.OnClickListener {
    final CalendarInfoActivity                                      activity;

    NoOpDialogListener(
            final CalendarInfoActivity activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        return;
    }
}
