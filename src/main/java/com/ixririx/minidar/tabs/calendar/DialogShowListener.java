/*
 * Once the period dialog is shown, calls fixDialogDimens on the fragment's calendar picker so its
 * sizing is applied while the dialog is displayed.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.DialogInterface;

class DialogShowListener implements DialogInterface.OnShowListener {
    final PeriodDialogClickListener owner;

    DialogShowListener (PeriodDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        owner.fragment.calendarPicker.fixDialogDimens();
    }
}
