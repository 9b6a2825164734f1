/*
 * Toggles a layout in the period dialog as calendar dates are picked: it shows when exactly one
 * date is selected and hides otherwise, except that above 30 selected dates the picker's
 * selectDate is called on the tapped date and the layout is shown.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.widget.LinearLayout;

import com.squareup.timessquare.CalendarPickerView;

import java.util.Date;

class DateSelectedListener implements CalendarPickerView.OnDateSelectedListener {
    final PeriodDialogClickListener owner;
    final LinearLayout layout;

    DateSelectedListener (PeriodDialogClickListener owner, LinearLayout layout) {
        this.owner = owner;
        this.layout = layout;
    }

    @Override
    public void onDateSelected(Date date) {
        if (owner.fragment.calendarPicker.getSelectedDates().size() == 1) {
            layout.setVisibility(View.VISIBLE);
        } else if (owner.fragment.calendarPicker.getSelectedDates().size() > 30) {
            owner.fragment.calendarPicker.selectDate(date);
            layout.setVisibility(View.VISIBLE);
        } else
            layout.setVisibility(View.GONE);
    }

    /**
     * Unselecting a date leaves the layout as it is.
     */
    @Override
    public void onDateUnselected(Date date) {

    }
}
