/*
 * Opens EventViewActivity for one event in the time-slot dialog's list, then dismisses that
 * dialog. The event at pos in the list adapter's events is passed as the extra "eventVo", so it
 * must implement Parcelable or the cast throws.
 */
package com.ixririx.minidar.adapter;

import android.content.Intent;
import android.os.Parcelable;
import android.view.View;

import com.ixririx.minidar.EventViewActivity;

class WeekEventItemClickListener implements View.OnClickListener {
    final int pos;
    final WeekGridAdapter.EventListAdapter owner;

    WeekEventItemClickListener(WeekGridAdapter.EventListAdapter owner, int position) {
        this.owner = owner;
        pos = position;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.getWeekAdapter().context, EventViewActivity.class);
        intent.putExtra("eventVo", (Parcelable) owner.events.get(pos));
        owner.getWeekAdapter().context.startActivity(intent);
        owner.getWeekAdapter().dialog.dismiss();
    }
}
