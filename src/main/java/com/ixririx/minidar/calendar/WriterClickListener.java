/*
 * Handles a tap on a chosen friend's writer toggle by sending message 1 with that friend's uid.
 * ShareFriendHandler then flips the friend's write permission and redraws the strip.
 */
package com.ixririx.minidar.calendar;

import android.os.Message;
import android.view.View;

import com.ixririx.minidar.vo.UserVO;

class WriterClickListener implements View.OnClickListener {
	
	final NewCalShareFragment fragment;
	
	final UserVO friend;

	WriterClickListener( NewCalShareFragment fragment, UserVO friend ) {
		
		this.fragment = fragment;
		this.friend = friend;
	}

	public void onClick(View v) {
		
		Message msg = new Message();
		msg.what = 1;
		msg.obj = friend.getUid();
		
		fragment.messageHandler.sendMessage( msg );
	}

}
