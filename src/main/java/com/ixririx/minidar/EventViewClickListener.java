/*
 * Opens EventViewActivity for the stored event uid with the eventShare extra set to false, using
 * the adapter's mainActivity as the starting context.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.view.View;

class EventViewClickListener implements View.OnClickListener {
    final MainActivity.NotiAdapter owner;
    final String eventUid;

    EventViewClickListener(MainActivity.NotiAdapter owner, String eventUid) {
        this.owner = owner;
        this.eventUid = eventUid;
    }

    @Override
    public void onClick(View view) {
        // 이벤트 뷰로 바로연결
        Intent intent = new Intent(owner.mainActivity, EventViewActivity.class);
        intent.putExtra("eventUid", eventUid);
        // false here, unlike SharedEventClickListener, which passes true for the same key.
        intent.putExtra("eventShare", false);
        owner.mainActivity.startActivity(intent);
    }
}
