/*
 * Sends a friend request for the tapped search-result row by running the fragment's
 * RequestFriendTask with that row's username; position is bound when the row's listener is built.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;

class InviteFriendClickListener implements View.OnClickListener {
    final FriendsFragment.SearchFriendAdapter owner;
    final int position;

    InviteFriendClickListener (FriendsFragment.SearchFriendAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Every tap starts a new RequestFriendTask for this row's username.
        owner.fragment.new RequestFriendTask(owner.friends.get(position).getUsername()).execute();
    }
}
