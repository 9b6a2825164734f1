/*
 * Opens a dialog for one grid time slot when that slot is tapped, showing its date and hour, a
 * title field, and the events that cover the slot. The listener writes shared state onto its
 * WeekGridAdapter owner: the title field, the shown dialog and the dayEvents list. The Insert,
 * new-event and event-item listeners later read that state through owner. dayEvents is cleared and
 * refilled on every tap, and that same list is handed to the dialog's list adapter.
 */
package com.ixririx.minidar.adapter;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.vo.DateTimeVO;
import com.ixririx.minidar.vo.EventVO;

class EventDayClickListener implements View.OnClickListener {
    final DateTimeVO slot;
    final WeekGridAdapter owner;

    EventDayClickListener(WeekGridAdapter owner, DateTimeVO slot) {
        this.owner = owner;
        this.slot = slot;
    }

    @Override
    public void onClick(View view) {
        // The layout is inflated with no parent because the AlertDialog receives it through
        // setView.
        RelativeLayout dialogLayout = (RelativeLayout) View.inflate(owner.context, R.layout.dialog_simple_event, null);
        TextView tvDate = (TextView) dialogLayout.findViewById(R.id.dialog_tv_date);
        owner.titleInput = (EditText) dialogLayout.findViewById(R.id.dialog_et_title);
        TextView tvDetail = (TextView) dialogLayout.findViewById(R.id.dialog_tv_detail);
        ListView lvEvents = (ListView) dialogLayout.findViewById(R.id.dialog_lv_event);

        // Clearing first keeps events from an earlier slot's dialog out of this one.
        owner.dayEvents.clear();

        tvDate.setText(this.slot.getYear() + "." + this.slot.getMonth() + "." + this.slot.getDay() + " " + this.slot.getHour() + "시");
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.context).setTitle(null).setView(dialogLayout)
                .setPositiveButton("Insert", new InsertClickListener(this)).setNegativeButton("Cancel", new CancelClickListener(this));
        // The shown dialog is kept on owner so NewEventClickListener and
        // WeekEventItemClickListener can dismiss it after starting an activity.
        owner.dialog = builder.show();

        tvDetail.setOnClickListener(new NewEventClickListener(this));

        // Collect the events whose start/end range covers this time slot
        for (int i=0; i<owner.events.size(); i++) {
            // The slot is compared with the start and end as whole date-times, and the end is
            // exclusive. An event from 9 to 11 lists in the 9 and 10 slots but not 11.
            long slotKey = slotKey(this.slot.getYear(), this.slot.getMonth(), this.slot.getDay(), this.slot.getHour());
            if (slotKey >= slotKey(owner.events.get(i).getS_year(), owner.events.get(i).getS_month(), owner.events.get(i).getS_day(), owner.events.get(i).getS_hour())
                    && slotKey < slotKey(owner.events.get(i).getE_year(), owner.events.get(i).getE_month(), owner.events.get(i).getE_day(), owner.events.get(i).getE_hour()))
            {
                owner.dayEvents.add(owner.events.get(i));
            }
        }

        // owner.new is required because EventListAdapter is an inner class; it displays the
        // dayEvents list just filled above.
        lvEvents.setAdapter(owner.new EventListAdapter(owner.dayEvents));
    }

    /**
     * Gives each field below year two decimal digits, so month 3, day 5, hour 9 end the key in
     * 030509 and ordering follows year, then month, day and hour, provided month, day and hour
     * stay under 100.
     */
    private static long slotKey(long year, long month, long day, long hour) {
        return ((year * 100L + month) * 100L + day) * 100L + hour;
    }
}
