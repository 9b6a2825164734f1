/*
 * Opens EventViewActivity for the stored event uid with eventShare false, started from the
 * adapter's mainActivity; the intent matches the one EventViewClickListener builds.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.view.View;

class EventViewNoShareClickListener implements View.OnClickListener {
    final MainActivity.NotiAdapter owner;
    final String eventUid;

    EventViewNoShareClickListener(MainActivity.NotiAdapter owner, String eventUid) {
        this.owner = owner;
        this.eventUid = eventUid;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(owner.mainActivity, EventViewActivity.class);
        intent.putExtra("eventUid", eventUid);
        intent.putExtra("eventShare", false);
        owner.mainActivity.startActivity(intent);
    }
}
