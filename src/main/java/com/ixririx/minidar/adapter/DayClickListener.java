/*
 * Opens the per-day dialog of the month calendar when a selected day or a day with events is
 * tapped. onClick inflates the dialog and stores its title field and the dialog itself on the
 * MonthAdapter. It then wires five small listeners that read those shared fields back through this
 * object's calendar and day. Next it collects the calendar's events that overlap the day into
 * tempEvents, sorts them and lists them. Any tap that does not return early ends by recording the
 * day in AppConstants and posting message 6.
 */
package com.ixririx.minidar.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CalendarDayVO;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;
import java.util.Collections;

class DayClickListener implements View.OnClickListener {
    /**
     * The tapped day; its date feeds the dialog header, the overlap test and the messages sent by
     * the child listeners.
     */
    final CalendarDayVO day;
    final MonthAdapter calendar;

    DayClickListener(MonthAdapter calendar, CalendarDayVO day) {
        this.calendar = calendar;
        this.day = day;
    }

    @Override
    public void onClick(View view) {
        // Only days that are selected or that have events open the dialog; other days go straight
        // to the selection update at the end.
        if (day.isSelected() || day.isInEvent()) {
            // A dialog already on screen, or a day outside the shown month, ends the tap here, so
            // the selection update at the end is skipped too.
            if (calendar.dialog != null) {
                if (calendar.dialog.isShowing()) {
                    return;
                }
            }
            if (!day.isInMonth()) {
                return;
            }

            RelativeLayout insertDialogLayout = (RelativeLayout) View.inflate(calendar.context, R.layout.dialog_simple_event, null);

            RelativeLayout dialog_rl_insert_layout = (RelativeLayout) insertDialogLayout.findViewById(R.id.rl_dialog_insert_layout);
            TextView dialog_tv_date = (TextView) insertDialogLayout.findViewById(R.id.dialog_tv_date);
            ImageView iv_cancel = (ImageView) insertDialogLayout.findViewById(R.id.dialog_iv_cancel);
            ListView listView = (ListView) insertDialogLayout.findViewById(R.id.dialog_lv_event);
            RelativeLayout rl_simple_title = (RelativeLayout) insertDialogLayout.findViewById(R.id.dialog_rl_simple_title);

            LinearLayout simpleLayoutBtn = (LinearLayout) insertDialogLayout.findViewById(R.id.dialog_ll_simple);
            TextView simpleTextBtn = (TextView) insertDialogLayout.findViewById(R.id.dialog_tv_simple);
            LinearLayout detailLayout = (LinearLayout) insertDialogLayout.findViewById(R.id.dialog_ll_detail);
            TextView detailTextBtn = (TextView) insertDialogLayout.findViewById(R.id.dialog_tv_detail);

            LinearLayout simpleLayout = (LinearLayout) insertDialogLayout.findViewById(R.id.dialog_ll_simple_layout);
            Spinner spinner_cal = (Spinner) insertDialogLayout.findViewById(R.id.sp_new_event_cal);
            // Kept on the adapter rather than in a local variable, because the save, clear and
            // cancel listeners read it through owner.calendar.
            calendar.editText = (EditText) insertDialogLayout.findViewById(R.id.dialog_et_title);

            TextView tv_simple_insert = (TextView) insertDialogLayout.findViewById(R.id.dialog_tv_simple_insert);
            TextView tv_simple_cancel = (TextView) insertDialogLayout.findViewById(R.id.dialog_tv_simple_cancel);
            View view_line = insertDialogLayout.findViewById(R.id.view_dialog_cal_line);

            // tempEvents is reused across taps, so it is emptied before refilling; the list
            // adapter below is built on this same list.
            calendar.tempEvents.clear();

            // theme 2 uses the purple backgrounds
            if (calendar.theme == 2) {
                rl_simple_title.setBackgroundResource(R.drawable.pst_purple_bg);
                dialog_rl_insert_layout.setBackgroundResource(R.drawable.pst_purple_bg);
                view_line.setBackgroundResource(R.drawable.pst_purple_bg);
            }

            dialog_tv_date.setText(day.getYear() + " / " + day.getMonth() + " / " + day.getDay());

            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(calendar.context).setTitle(null).setView(insertDialogLayout);

            calendar.dialog = dialogBuilder.create();
            calendar.dialog.setCanceledOnTouchOutside(false);

            // Only theme 0 shows the quick-insert section.
            if (calendar.theme == 0) {
                dialog_rl_insert_layout.setVisibility(View.VISIBLE);
            } else {
                dialog_rl_insert_layout.setVisibility(View.GONE);
            }

            ArrayList<CollectionVO> list = calendar.getCollections();
            String[] colTitleArray = new String[list.size()];
            for (int i = 0; i < list.size(); i++) {
                colTitleArray[i] = list.get(i).getTitle();
            }
            spinner_cal.setAdapter(calendar.new CollectionSpinnerAdapter(calendar.context, R.layout.spinner_collection, colTitleArray, list));

            tv_simple_cancel.setOnClickListener(new ClearTitleClickListener(this, simpleLayout, detailLayout, view_line, listView));
            simpleLayoutBtn.setOnClickListener(new ToggleLayoutClickListener(this, simpleLayout, detailLayout, view_line, listView));
            tv_simple_insert.setOnClickListener(new SaveEventClickListener(this, spinner_cal));
            iv_cancel.setOnClickListener(new CancelEventClickListener(this));
            detailLayout.setOnClickListener(new ConfirmDateClickListener(this));

            // collect the events that overlap the selected day
            for (int i = 0; i < calendar.events.size(); i++) {
                // For each event, the selected day's bounds come from getDateS_millis and
                // getDateE_millis, and the event's start and end come from its year, month, day,
                // hour and minute fields.
                long selectedStartDateToMillis = calendar.getDateS_millis(day.getYear(), day.getMonth(), day.getDay());
                long selectedEndDateToMillis = calendar.getDateE_millis(day.getYear(), day.getMonth(), day.getDay());
                long startDateToMillis = calendar.getDate_millis(calendar.events.get(i).getS_year(), calendar.events.get(i).getS_month(), calendar.events.get(i).getS_day(), calendar.events.get(i).getS_hour(), calendar.events.get(i).getS_minute());
                long endDateToMillis = calendar.getDate_millis(calendar.events.get(i).getE_year(), calendar.events.get(i).getE_month(), calendar.events.get(i).getE_day(), calendar.events.get(i).getE_hour(), calendar.events.get(i).getE_minute());
                // A non-zero-length event has its end pulled back one second, so an end that lands
                // exactly on the selected start bound no longer counts as touching that day. A
                // zero-length event keeps its single instant.
                if (startDateToMillis != endDateToMillis) {
                    endDateToMillis = endDateToMillis - 1000L;
                }

                // Matches when the event starts inside the day, ends inside it, or spans it.
                // Example: with bounds S..E, an event from S-5000 to E+5000 fails the first two
                // tests and matches on the third.
                if (selectedStartDateToMillis <= startDateToMillis && startDateToMillis <= selectedEndDateToMillis || selectedStartDateToMillis <= endDateToMillis && endDateToMillis <= selectedEndDateToMillis || startDateToMillis <= selectedStartDateToMillis && selectedEndDateToMillis <= endDateToMillis) {
                    calendar.tempEvents.add(calendar.events.get(i));
                }
            }

            // Theme 0 always shows the dialog, since it offers quick insert; other themes show it
            // only when at least one event matched.
            if (calendar.theme == 0) {
                calendar.dialog.show();
            } else {
                if (calendar.tempEvents.size() > 0) {
                    calendar.dialog.show();
                }
            }

            // Events are sorted with the adapter's comparator before the list adapter is built;
            // with no events, the ListView stays as inflated.
            if (calendar.tempEvents.size() > 0) {
                Collections.sort(calendar.tempEvents, calendar.eventComparator);
                MonthAdapter.EventDialogAdapter adapter = calendar.new EventDialogAdapter(calendar.tempEvents);
                listView.setVisibility(View.VISIBLE);
                listView.setAdapter(adapter);
            }
        }

        // The static AppConstants fields are set before message 6 is posted, so the handler
        // already sees the new date when it runs.
        AppConstants.selected_year = day.getYear();
        AppConstants.selected_month = day.getMonth();
        AppConstants.selected_day = day.getDay();
        calendar.handler.sendEmptyMessage(6);
    }
}
