/*
 * Closes the fragment's period dialog on click without touching the query or reloading, unlike the
 * confirm listener.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final PeriodDialogClickListener owner;

    DismissClickListener (PeriodDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.periodDialog.dismiss();
    }
}
