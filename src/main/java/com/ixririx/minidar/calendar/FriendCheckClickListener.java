/*
 * Toggles a friend's sharing check when its check icon is tapped, then sends message 0 so
 * ShareFriendHandler rebuilds the strip of chosen friends. The adapter's list may be the filtered
 * search list, so the friend is matched by uid in the fragment's full list, and that entry is the
 * one changed.
 */
package com.ixririx.minidar.calendar;

import android.os.Message;
import android.view.View;

import com.ixririx.minidar.vo.UserVO;

class FriendCheckClickListener implements View.OnClickListener {
	
	final NewCalShareFragment.FriendAdapter adapter;
	
	final int position;

	FriendCheckClickListener(NewCalShareFragment.FriendAdapter adapter, int position) {
		
		this.adapter = adapter;
		this.position = position;
	}

	public void onClick(View v) {
		
		if( adapter.friends.get( position ).isCheck() ) {
			
			for( int i = 0; i < adapter.fragment.friends.size(); i++ ) {
				
				if( ((UserVO)adapter.fragment.friends.get( i )).getUid().equals( ((UserVO)adapter.friends.get( position )).getUid() ) ) {
					
					// Unchecking also drops write permission, so a friend who is checked again
					// later starts as read-only.
					adapter.fragment.friends.get( i ).setCheck( false );
					adapter.fragment.friends.get( i ).setWriter( false );
					
					break;
				}
				
			}
			
		}
		else {
			
			for( int i = 0; i < adapter.fragment.friends.size(); i++ ) {
				
				if( ((UserVO)adapter.fragment.friends.get( i )).getUid().equals( ((UserVO)adapter.friends.get( position )).getUid() ) ) {
					
					adapter.fragment.friends.get( i ).setCheck( true );
					
					break;
				}
				
			}
			
		}
		
		Message msg = new Message();
		msg.what = 0;
		
		adapter.fragment.messageHandler.sendMessage( msg );
		
	}

}
