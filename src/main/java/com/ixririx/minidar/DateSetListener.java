package com.ixririx.minidar;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

class DateSetListener implements DatePickerDialog.OnDateSetListener {
    final SignupActivity activity;

    DateSetListener(SignupActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        activity.pickerYear = year;
        activity.pickerMonth = month;
        activity.pickerDay = day;
        activity.birthYear.setText(String.valueOf(year));
        // DatePicker months run 0 to 11, so March arrives as 2 and is shown as 3. pickerMonth keeps
        // the 0-based value.
        activity.birthMonth.setText(String.valueOf(month + 1));
        activity.birthDay.setText(String.valueOf(day));
    }
}
