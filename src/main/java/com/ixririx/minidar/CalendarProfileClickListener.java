/*
 * Opens the profile screen when the calendar's profile area is tapped, and waits for a result.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.view.View;

class CalendarProfileClickListener implements View.OnClickListener {
    final CalendarActivity activity;

    CalendarProfileClickListener(CalendarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(activity, ProfileActivity.class);
        // profileFromWhere = 1 tells ProfileActivity that it was opened from the calendar.
        i.putExtra("profileFromWhere", 1);
        // Request code 0 is what CalendarActivity's onActivityResult receives when the profile
        // screen closes.
        activity.startActivityForResult(i, 0);
    }
}
