package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import org.joda.time.DateTime;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

class DateRangeConfirmListener implements View.OnClickListener {
    final PeriodDialogClickListener owner;

    DateRangeConfirmListener (PeriodDialogClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        // A fragment without an activity cannot reload, so the dialog is only closed.
        if (owner.fragment.getActivity() == null) {
            owner.fragment.periodDialog.dismiss();
        } else {
            DateTime start, end;

            if (owner.fragment.calendarPicker.getSelectedDates().size() == 1) {
                // Single day selected: narrow the period to the hour range of the range bar
                start = new DateTime(owner.fragment.calendarPicker.getSelectedDate(), owner.fragment.timeZone);
                end = new DateTime(owner.fragment.calendarPicker.getSelectedDate(), owner.fragment.timeZone);

                // Bar index n gives hour n, as the label shows it. For example, indices 9 and 18
                // give 09:00 to 18:59:59.
                start = start.withHourOfDay(owner.fragment.rangeBar.getLeftIndex());
                end = end.withHourOfDay(owner.fragment.rangeBar.getRightIndex());
                end = end.withMinuteOfHour(59);
                end = end.withSecondOfMinute(59);
            } else {
                // Several days selected: whole days from the first to the last one
                start = new DateTime(owner.fragment.calendarPicker.getSelectedDates().get(0), owner.fragment.timeZone);
                // The first selected date is the start and the last is the end, each read in the
                // fragment's time zone.
                end = new DateTime(owner.fragment.calendarPicker.getSelectedDates().get(owner.fragment.calendarPicker.getSelectedDates().size() - 1), owner.fragment.timeZone);
                end = end.withHourOfDay(23).withMinuteOfHour(59).withSecondOfMinute(59);
            }

            try {
                // Both bounds are formatted with dateFormat and URL-encoded. If encoding fails,
                // customQuery keeps its previous value.
                owner.fragment.customQuery = "start=" + URLEncoder.encode(start.toString(owner.fragment.dateFormat), "UTF-8") + "&end=" + URLEncoder.encode(end.toString(owner.fragment.dateFormat), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Reloads with the new query before the dialog closes.
            owner.fragment.resetAndReload();
            owner.fragment.periodDialog.dismiss();
        }
    }

}
