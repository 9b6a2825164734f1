/*
 * Handles the remove icon on a chosen friend's chip by sending message 2 with that friend's uid.
 * ShareFriendHandler passes the uid to removeFriend and then redraws the strip.
 */
package com.ixririx.minidar.calendar;

import android.os.Message;
import android.view.View;

import com.ixririx.minidar.vo.UserVO;

class FriendRemoveClickListener implements View.OnClickListener {
	
	final NewCalShareFragment fragment;
	
	final UserVO friend;

	FriendRemoveClickListener( NewCalShareFragment fragment, UserVO friend ) {
		
		this.fragment = fragment;
		this.friend = friend;
	}

	public void onClick(View v) {
		
		Message msg = new Message();
		msg.what = 2;
		msg.obj = friend.getUid();
		
		fragment.messageHandler.sendMessage( msg );
	}

}
