/*
 * Opens the new-event screen in create mode, prefilled with today's year, month and day from the
 * device clock, and starts it for a result with request code 0 on the owning fragment.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.NewEventActivity2;

import org.joda.time.DateTime;

class CreateEventClickListener implements View.OnClickListener {
    final RecommendFragment owner;

    CreateEventClickListener (RecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        DateTime today = DateTime.now();

        Intent i = new Intent(owner.getActivity(), NewEventActivity2.class);
        i.putExtra("editMode", false);
        i.putExtra("year", today.getYear());
        // Joda months run from 1 to 12, so a March date sends 3.
        i.putExtra("month", today.getMonthOfYear());
        i.putExtra("date", today.getDayOfMonth());
        i.putExtra("isTimeSquare", true);
        owner.startActivityForResult(i, 0);
    }
}
