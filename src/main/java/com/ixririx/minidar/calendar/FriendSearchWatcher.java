/*
 * Filters the friend list as the search text changes, matching each friend's lowercased name
 * against the lowercased text with HangulMatcher. An empty field puts the adapter back over the
 * full friend list.
 */
package com.ixririx.minidar.calendar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.util.HangulMatcher;

class FriendSearchWatcher implements TextWatcher {
	
	final NewCalShareFragment fragment;

	FriendSearchWatcher(NewCalShareFragment fragment) {
		
		this.fragment = fragment;
	}
	
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
		try {
			
			if( s.length() == 0 ) {
				
				fragment.setInitFriendList();
				
				fragment.adapter.notifyDataSetChanged();
			}
			else {
				
				// filteredFriends is cleared and refilled on every change, and a new adapter over
				// it is set on the list view. From then on, the check listeners carry positions in
				// the filtered list.
				fragment.filteredFriends.clear();
				
				for( int i = 0; i < fragment.friends.size(); i++ ) {
					
					String word = fragment.friends.get( i ).getName().toString();//이름 
					String keyword = s.toString();
					
					if( HangulMatcher.matchString( word.toLowerCase() , keyword.toLowerCase() ) ) {
						
						fragment.filteredFriends.add( fragment.friends.get( i ) );
					}
					
				}
				
				fragment.adapter = fragment.new FriendAdapter( fragment.filteredFriends );
				fragment.friendListView.setAdapter( fragment.adapter );
				fragment.adapter.notifyDataSetChanged();
			}
			
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
	}
	
	public void beforeTextChanged(CharSequence s, int start, int count,	int after) {}
	
	public void afterTextChanged(Editable s) {}

}
