/*
 * Filters the share-friend list as the user types: an empty query restores the list through
 * initShareFriendList, and any other query rebuilds shareFriendsList from friendList with
 * HangulMatcher and sets a new adapter over it.
 */
package com.ixririx.minidar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.util.HangulMatcher;

class ShareFriendSearchWatcher implements TextWatcher {
	final NewEventActivity2 activity;
	
	ShareFriendSearchWatcher (NewEventActivity2 activity) {
		this.activity = activity;
	}
	
	@Override
	public void afterTextChanged(Editable s) {}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}

	@Override
	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		try {
			if (s.length() == 0) {
				this.activity.initShareFriendList();
			} else {
				this.activity.shareFriendsList.clear();
				for (int i = 0; i < this.activity.friendList.size(); i++) {
					String userName = this.activity.friendList.get(i).getName().toString();
					String sName = s.toString();
					// Both name and query are lower-cased, so Latin letters match regardless of
					// case.
					if (HangulMatcher.matchString(userName.toLowerCase(), sName.toLowerCase())) {
						this.activity.shareFriendsList.add(this.activity.friendList.get(i));
					} // if
				} // for
				
				this.activity.friendAdapter = this.activity.new FriendListAdapter(this.activity.shareFriendsList);
				this.activity.friendListView.setAdapter(this.activity.friendAdapter);
			} // if
			// Runs in both branches on whatever friendAdapter the activity now holds.
			this.activity.friendAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	} // onTextChanged

}// class
