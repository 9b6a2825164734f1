/*
 * Filters EventViewActivity's friend list as the search text changes; only onTextChanged does any
 * work.
 */
package com.ixririx.minidar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.util.HangulMatcher;

class FriendSearchTextWatcher implements TextWatcher {
	final EventViewActivity eventActivity;
	FriendSearchTextWatcher(EventViewActivity eventActivity){
		this.eventActivity = eventActivity;
	}

	@Override
	public void afterTextChanged(Editable arg0) {

	}

	@Override
	public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
			int arg3) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		try{
			// Empty text restores the full list through initShareFriendList and refreshes the
			// current adapter.
			if(s.length() == 0){
				eventActivity.initShareFriendList();
				eventActivity.friendAdapter.notifyDataSetChanged();
			}
			else{
				// On each change, filteredFriends is rebuilt from friendList, keeping names that
				// HangulMatcher.matchString accepts with both sides lowercased, and a new adapter
				// is installed over the result.
				eventActivity.filteredFriends.clear();
				for(int i = 0; i < eventActivity.friendList.size(); i++){
					String name = eventActivity.friendList.get(i).getName().toString();
					String query = s.toString();
					if(HangulMatcher.matchString(name.toLowerCase(), query.toLowerCase()))
						eventActivity.filteredFriends.add(eventActivity.friendList.get(i));
				}
				eventActivity.friendAdapter = eventActivity.new FriendListAdapter(
						eventActivity.filteredFriends);
				eventActivity.friendListView.setAdapter(eventActivity.friendAdapter);
				eventActivity.friendAdapter.notifyDataSetChanged();
			}
		}catch(Exception e){
			// Failures are only printed.
			e.printStackTrace();
		}
	}
};
