/*
 * Builds and shows a new dialog on each tap for choosing a date range and an hour range for the
 * recommend list. The calendar picker, range bar and dialog are stored on the fragment, so the
 * listeners created here can read them through this object. The picker's allowed dates run from
 * startCal to endCal, which the fragment fixes once when its view is created.
 */
package com.ixririx.minidar.tabs.calendar;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.ixririx.minidar.R;
import com.squareup.timessquare.CalendarPickerView;

import java.util.Calendar;
import java.util.Date;

class PeriodDialogClickListener implements View.OnClickListener {
    final RecommendFragment fragment;
    final Calendar startCal;
    final Calendar endCal;

    PeriodDialogClickListener(RecommendFragment fragment, Calendar startCal, Calendar endCal) {
        this.fragment = fragment;
        this.startCal = startCal;
        this.endCal = endCal;
    }

    @Override
    public void onClick(View view) {
        LayoutInflater inflater = this.fragment.getActivity().getLayoutInflater();
        LinearLayout dialogLayout = (LinearLayout) inflater.inflate(R.layout.dialog_period, null, false);
        LinearLayout timeLayout = (LinearLayout) dialogLayout.findViewById(R.id.layout_time);
        fragment.calendarPicker = (CalendarPickerView) dialogLayout.findViewById(R.id.calendar_view);
        TextView hourText = (TextView) timeLayout.findViewById(R.id.hourText);
        fragment.rangeBar = (RangeBar) timeLayout.findViewById(R.id.rangebar1);
        // A tick height of zero hides the bar's tick marks.
        fragment.rangeBar.setTickHeight(0.0F);
        // The left thumb starts at the current hour and the right at 23; for example, at 14:30 the
        // range is 14 to 23.
        fragment.rangeBar.setThumbIndices(org.joda.time.DateTime.now().getHourOfDay(), 23);
        fragment.rangeBar.setConnectingLineColor(fragment.getResources().getColor(R.color.global_red));
        // The right index gets +1 so the label shows the end of the last hour. For 14 and 23 it
        // formats hours 14 and 24, and 24 wraps to midnight.
        hourText.setText(fragment.formatHourRange(fragment.rangeBar.getLeftIndex(), fragment.rangeBar.getRightIndex() + 1));
        fragment.rangeBar.setOnRangeBarChangeListener(new RangeLabelListener(this, hourText));
        fragment.periodDialog = (new AlertDialog.Builder(fragment.getActivity())).setView(dialogLayout).create();
        DismissClickListener dismissListener = new DismissClickListener(this);
        DateRangeConfirmListener confirmListener = new DateRangeConfirmListener(this);
        dialogLayout.findViewById(R.id.iv_cal_list_dialog_cancel).setOnClickListener(dismissListener);
        dialogLayout.findViewById(R.id.tv_cal_list_cancel).setOnClickListener(dismissListener);
        dialogLayout.findViewById(R.id.tv_cal_list_confirm).setOnClickListener(confirmListener);
        fragment.periodDialog.setOnShowListener(new DialogShowListener(this));
        fragment.periodDialog.setCanceledOnTouchOutside(true);
        fragment.periodDialog.show();
        // Opens in RANGE mode with today preselected, which requires today to lie between startCal
        // and endCal.
        fragment.calendarPicker.init(startCal.getTime(), endCal.getTime()).withSelectedDate(new Date()).inMode(CalendarPickerView.SelectionMode.RANGE);
        fragment.calendarPicker.setOnDateSelectedListener(new DateSelectedListener(this, timeLayout));
    }
}
