/*
 * Handles a tap on a search-result row: if the row's username equals the logged-in login in
 * AppConstants.mLogin, opens the user's own profile; otherwise opens that user's calendar, passing
 * their name and username.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.CalendarActivity;
import com.ixririx.minidar.ProfileActivity;
import com.ixririx.minidar.util.AppConstants;

class FriendClickListener implements View.OnClickListener {
    final FriendsFragment.SearchFriendAdapter owner;
    final int position;

    FriendClickListener (FriendsFragment.SearchFriendAdapter owner, int position) {
        this.owner = owner;
        // position is fixed when the listener is built, so it must still index the adapter's
        // friends list at tap time.
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (owner.friends.get(position).getUsername().equals(AppConstants.mLogin)) {
            Intent i = new Intent(owner.fragment.context, ProfileActivity.class);
            i.putExtra("profileFromWhere", 1);
            owner.fragment.startActivity(i);
        } else {
            Intent i = new Intent(owner.fragment.context, CalendarActivity.class);
            i.putExtra("name", owner.friends.get(position).getName());
            i.putExtra("username",owner.friends.get(position).getUsername());
            owner.fragment.startActivity(i);
        }
    }
}
