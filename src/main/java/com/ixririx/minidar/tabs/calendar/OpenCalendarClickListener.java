/*
 * Opens a friend's calendar from the friend list, passing the row's name and username; unlike
 * FriendClickListener it never checks for the logged-in user and starts without expecting a
 * result.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.CalendarActivity;

class OpenCalendarClickListener implements View.OnClickListener {
    final FriendsFragment.FriendListAdapter owner;
    final int position;

    OpenCalendarClickListener (FriendsFragment.FriendListAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Intent i = new Intent(owner.fragment.context, CalendarActivity.class);
        i.putExtra("name", owner.friends.get(position).getName());
        i.putExtra("username",owner.friends.get(position).getUsername());
        owner.fragment.startActivity(i);
    }
}
