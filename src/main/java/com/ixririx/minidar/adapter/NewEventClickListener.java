/*
 * Opens NewEventActivity2 when the dialog's detail text is tapped, then dismisses the time-slot
 * dialog through the reference EventDayClickListener saved on the adapter.
 */
package com.ixririx.minidar.adapter;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.NewEventActivity2;

class NewEventClickListener implements View.OnClickListener {
    final EventDayClickListener parent;

    NewEventClickListener(EventDayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(parent.owner.context, NewEventActivity2.class);
        parent.owner.context.startActivity(intent);
        parent.owner.dialog.dismiss();
    }
}
