package com.ixririx.minidar.tabs.calendar;

import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;

class RangeLabelListener implements RangeBar.OnRangeBarChangeListener {
    final PeriodDialogClickListener owner;
    final TextView label;

    RangeLabelListener (PeriodDialogClickListener owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    @Override
    public void onIndexChangeListener(RangeBar rangeBar, int left, int right) {
        // As the dialog opens: the left index is the first hour, the right index plus one the
        // end, e.g. indices 8 and 17 are formatted as 8 and 18.
        label.setText(owner.fragment.formatHourRange(left, right+1));
    }
}
