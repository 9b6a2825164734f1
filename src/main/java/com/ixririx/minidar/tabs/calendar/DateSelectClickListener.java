/*
 * On tap, opens the new-event screen for the date captured at construction, then dismisses the
 * secondaryDialog of owner.owner.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

class DateSelectClickListener implements View.OnClickListener {
    final DateSelectListener owner;
    final org.joda.time.DateTime selectedDate;

    DateSelectClickListener(DateSelectListener owner, org.joda.time.DateTime selectedDate) {
        this.owner = owner;
        this.selectedDate = selectedDate;
    }

    @Override
    public void onClick(View view) {
        this.owner.openNewEventActivity(this.selectedDate);
        this.owner.owner.secondaryDialog.dismiss();
    }
}
