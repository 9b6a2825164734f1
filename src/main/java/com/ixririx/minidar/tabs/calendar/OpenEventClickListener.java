/*
 * Opens the event behind a friend-list row in the event viewer, sending the row's plans uid as
 * eventUid and eventShare as false, and starts it for a result with request code 0.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.EventViewActivity;

class OpenEventClickListener implements View.OnClickListener {
    final FriendsFragment.FriendListAdapter owner;
    final int position;

    OpenEventClickListener (FriendsFragment.FriendListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.fragment.context, EventViewActivity.class);
        i.putExtra("eventUid",owner.friends.get(position).getPlansUid());
        i.putExtra("eventShare",false);
        owner.fragment.startActivityForResult(i, 0);
    }
}
