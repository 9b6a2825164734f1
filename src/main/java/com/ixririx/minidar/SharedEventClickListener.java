/*
 * Opens EventViewActivity for the stored event uid with the eventShare extra set to true, using
 * the adapter's mainActivity as the starting context.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.view.View;

class SharedEventClickListener implements View.OnClickListener {
    final MainActivity.NotiAdapter owner;
    final String eventUid;

    SharedEventClickListener(MainActivity.NotiAdapter owner, String eventUid) {
        this.owner = owner;
        this.eventUid = eventUid;
    }

    @Override
    public void onClick(View view) {
        // 이벤트 뷰로 바로연결
        Intent intent = new Intent(owner.mainActivity, EventViewActivity.class);
        intent.putExtra("eventUid", eventUid);
        // true marks the view as opened for a shared event; the two other view listeners pass
        // false.
        intent.putExtra("eventShare", true);
        owner.mainActivity.startActivity(intent);
    }
}
