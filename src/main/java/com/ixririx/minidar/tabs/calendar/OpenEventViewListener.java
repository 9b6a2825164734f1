/*
 * Opens the event view for the dialog row at position using the tapped view's context, then
 * dismisses owner's secondaryDialog.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.event.Event;

class OpenEventViewListener implements View.OnClickListener {
    final CalendarFragment.EventDialogAdapter holder;
    final int position;

    OpenEventViewListener(CalendarFragment.EventDialogAdapter holder, int position) {
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The events list is cast per item, so the entry at this position must be an Event.
        this.holder.owner.startEventViewActivity(view.getContext(), (Event) this.holder.events.get(this.position));
        this.holder.owner.secondaryDialog.dismiss();
    }
}
