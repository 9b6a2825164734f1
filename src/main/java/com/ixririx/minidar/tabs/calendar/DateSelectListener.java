/*
 * Reacts to the Caldroid month grid of the calendar tab. The first grid layout triggers the
 * initial event load, and paging to another month reloads events once the first load has finished.
 * Tapping a date that has events, or one already selected, opens a dialog listing that date's
 * events with a quick-add form; each tap also makes the date the only selected one. A long press
 * opens NewEventActivity2 for that date.
 */
package com.ixririx.minidar.tabs.calendar;

import android.app.AlertDialog;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixririx.minidar.NewEventActivity2;
import com.ixririx.minidar.R;
import com.ixririx.minidar.adapter.CalendarPagerAdapter;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventSegment;
import com.ixririx.minidar.vo.CollectionVO;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class DateSelectListener extends com.roomorama.caldroid.CaldroidListener {
    final CalendarFragment owner;

    DateSelectListener(CalendarFragment calendarFragment) {
        this.owner = calendarFragment;
    }

    /**
     * Passes the date as separate extras; the month comes from Joda, so it runs from 1 to 12. The
     * fragment starts the activity for a result with request code 0.
     */
    final void openNewEventActivity(DateTime date) {
        Intent newEventIntent = new Intent(owner.getActivity(), NewEventActivity2.class);
        newEventIntent.putExtra("editMode", false);
        newEventIntent.putExtra("year", date.getYear());
        newEventIntent.putExtra("month", date.getMonthOfYear());
        newEventIntent.putExtra("date", date.getDayOfMonth());
        owner.startActivityForResult(newEventIntent, 0);
    }

    @Override
    public void onCaldroidViewCreated() {
        // A non-null left arrow is taken to mean Caldroid's views exist; each date adapter then
        // gets calendarEvents as holidays, and each must be a CalendarPagerAdapter or the cast
        // throws.
        if (owner.calendarFragment.getLeftArrowButton() != null) {
            for (com.roomorama.caldroid.CaldroidGridAdapter adapter : owner.calendarFragment.getDatePagerAdapters()) {
                ((CalendarPagerAdapter) adapter).setHolidays(owner.calendarEvents);
            }
        }
    }

    @Override
    public void onChangeMonth(int month, int year) {
        String text = "month: " + month + " year: " + year;
    }

    @Override
    public void onGridViewLayouted() {
        // ready makes the first load, mode 0 around today, run once, however many times layout
        // happens.
        if (owner.ready == false) {
            owner.ready = true;
            owner.loadEvents(0, owner.today);
        }
    }

    @Override
    public void onLongClickDate(DateTime date, View view) {
        openNewEventActivity(date);
    }

    @Override
    public void onPageScrollStateChanged(int month, int year) {
        Log.d(CalendarFragment.TAG, "onPageScrollStateChanged");
        // loading is set by EventsResponseHandler once a load completes, so paging is ignored
        // until then. today is reused as the anchor of the shown month.
        if (owner.ready && owner.loading) {
            if (owner.today.getMonthOfYear() != month || owner.today.getYear() != year) {
                owner.today = org.joda.time.LocalDate.now();
                // Keeps the current day of month, which Joda clamps: on 31 January, paging to
                // February 2024 gives 29 February 2024. Mode 1 only refreshes the view when the
                // load finishes.
                owner.today = owner.today.withYear(year).withMonthOfYear(month);
                owner.loadEvents(1, owner.today);
            }
        }
    }

    @Override
    public void onSelectDate(DateTime date, View view) {
        int day;
        Spinner collectionSpinner;
        RelativeLayout dialogCalendar;
        EditText title;
        TextView dialogHolidayText;
        TextView cancelBtn;
        AlertDialog.Builder dialogCalendarBuilder;
        RelativeLayout gettingInfoLayout;
        LinearLayout simpleLayout;
        LinearLayout detailLayout;
        TextView detailText;
        TextView plusBtn;
        RelativeLayout titleLayout;
        TextView dialogText;
        ImageView closeBtn;
        LinearLayout editLayout;
        View divider;
        ListView eventListView;
        CalendarPagerAdapter pagerAdapter = owner.currentPagerAdapter();
        day = pagerAdapter.getPosition(date);
        ArrayList<Event> dialogData = new ArrayList<>();
        List<EventSegment> segs = pagerAdapter.getSegs();
        List<DateTime> selectedDates = pagerAdapter.getSelectedDates();
        if (segs != null) {
            // the grid has 7 columns, one per weekday
            int row = day / 7;
            // Example: grid position 17 is row 2, column 3; a segment matches when it lies on that
            // row and its column span, inclusive at both ends, covers column 3.
            int col = day % 7;
            for (EventSegment seg : pagerAdapter.getSegs()) {
                if (seg.getRow() == row && seg.getLeftCol() <= col && seg.getRightCol() >= col) {
                    dialogData.add(seg.getEvent());
                    Log.d(CalendarFragment.TAG, seg.getEvent().getDisplayName());
                }
            }

            // A first tap on a date without events only selects it; tapping it again while
            // selected opens the dialog so an event can be added.
            if (dialogData.size() > 0 || selectedDates.contains(date)) {
                dialogCalendar = (RelativeLayout) View.inflate(
                        owner.getActivity(), R.layout.dialog_simple_event, null);
                gettingInfoLayout = (RelativeLayout) dialogCalendar.findViewById(R.id.rl_dialog_insert_layout);
                dialogText = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_date);
                dialogHolidayText = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_holiday);
                closeBtn = (ImageView) dialogCalendar.findViewById(R.id.dialog_iv_cancel);
                eventListView = (ListView) dialogCalendar.findViewById(R.id.dialog_lv_event);
                titleLayout = (RelativeLayout) dialogCalendar.findViewById(R.id.dialog_rl_simple_title);
                simpleLayout = (LinearLayout) dialogCalendar.findViewById(R.id.dialog_ll_simple);
                plusBtn = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_simple);
                detailLayout = (LinearLayout) dialogCalendar.findViewById(R.id.dialog_ll_detail);
                detailText = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_detail);
                editLayout = (LinearLayout) dialogCalendar.findViewById(R.id.dialog_ll_simple_layout);
                collectionSpinner = (Spinner) dialogCalendar.findViewById(R.id.sp_new_event_cal);
                title = (EditText) dialogCalendar.findViewById(R.id.dialog_et_title);
                cancelBtn = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_simple_insert);
                plusBtn = (TextView) dialogCalendar.findViewById(R.id.dialog_tv_simple_cancel);
                divider = dialogCalendar.findViewById(R.id.view_dialog_cal_line);
                dialogText.setText(owner.dateFormatter.print(date));
                dialogCalendarBuilder = new AlertDialog.Builder(owner.getActivity())
                        .setTitle(null)
                        .setView(dialogCalendar);

                // Stored on the fragment so listeners such as SaveEventClickListener can dismiss
                // it; touches outside the dialog do not close it.
                owner.secondaryDialog = dialogCalendarBuilder.create();
                owner.secondaryDialog.setCanceledOnTouchOutside(false);

                if (owner.calendarEvents != null && owner.calendarEvents.size() > 0) {
                    for (Event holidayEvent : owner.calendarEvents) {
                        // The holiday range is half-open: a date equal to dtStart matches, one
                        // equal to dtEnd does not. The first match wins.
                        if (!date.isBefore(holidayEvent.getDtStart()) && date.isBefore(holidayEvent.getDtEnd())) {
                            dialogHolidayText.setVisibility(View.VISIBLE);
                            dialogHolidayText.setText(holidayEvent.getDisplayName());
                            break;
                        }
                    }
                }

                gettingInfoLayout.setVisibility(View.VISIBLE);

                // The spinner lists only editable collections by title; SaveEventClickListener
                // later maps the chosen title back to a collection.
                ArrayList<CollectionVO> collectionVOs = owner.collectionRepository.getEditAbleCollections();
                String[] collections = new String[collectionVOs.size()];
                for (int i = 0; i < collectionVOs.size(); i++) {
                    collections[i] = collectionVOs.get(i).getTitle();
                }
                CalendarFragment.CollectionSpinnerAdapter adapter = owner.new CollectionSpinnerAdapter(owner.getActivity(),R.layout.spinner_collection, collections, collectionVOs);

                collectionSpinner.setAdapter(adapter);

                // plusBtn was reassigned above, so dialog_tv_simple_cancel closes the form here,
                // while cancelBtn holds dialog_tv_simple_insert, which saves; tapping simpleLayout
                // toggles between form and details.
                plusBtn.setOnClickListener(new CancelDialogClickListener(this, title, editLayout, detailLayout, divider,eventListView));
                simpleLayout.setOnClickListener(new ToggleDetailClickListener(this,editLayout, detailLayout, divider, eventListView));
                cancelBtn.setOnClickListener(new SaveEventClickListener(this, title, collectionSpinner, date));
                closeBtn.setOnClickListener(new HideKeyboardDismissListener(this, title));
                detailLayout.setOnClickListener(new DateSelectClickListener(this,date));
                owner.secondaryDialog.show();

                if (dialogData.size() > 0) {
                    // Events are sorted by StartTimeComparator only after the dialog is shown; the
                    // list stays hidden when the date has no events.
                    Collections.sort(dialogData, new StartTimeComparator(this));
                    CalendarFragment.EventDialogAdapter dialogAdapter = owner.new EventDialogAdapter(dialogData);
                    eventListView.setVisibility(View.VISIBLE);
                    eventListView.setAdapter(dialogAdapter);

                }
            }
            // Whether or not a dialog opened, the tapped date becomes the single selected date and
            // the grid redraws; when segs is null the tap does nothing at all.
            selectedDates.clear();
            selectedDates.add(date);
            owner.calendarFragment.refreshView();
        }

    }
}
