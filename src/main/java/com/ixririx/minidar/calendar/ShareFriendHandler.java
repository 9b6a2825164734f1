/*
 * Applies the share screen's updates on the handler's thread. Message 0 redraws the strip of
 * chosen friends. Messages 1 and 2 first toggle write permission or remove a friend, using the uid
 * in msg.obj, and then redraw. Message 3, sent after a successful upload, finishes the activity.
 */
package com.ixririx.minidar.calendar;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.ixririx.minidar.NewCalendarActivity;

class ShareFriendHandler extends Handler {
	
	final NewCalShareFragment fragment;

	ShareFriendHandler(NewCalShareFragment fragment) {
		
		this.fragment = fragment;
	}
	
	public void handleMessage(Message msg) {
		
		try {
			
			switch( msg.what ) {
			
			case 0 :
				
				fragment.setShareFriend();
				
				break;
				
			case 1 :
				
				fragment.setWriter( msg.obj.toString() );
				fragment.setShareFriend();
				
				break;
				
			case 2 :
				
				fragment.removeFriend( msg.obj.toString() );
				fragment.setShareFriend();
				
				break;
				
			case 3 :
				
				// newCalName 을 반드시 초기화해줌
				NewCalendarActivity.newCalName = "";

				((Activity) fragment.context).finish();
				
				break;
			}
			
			// Every message, including 3, ends by refreshing whichever friend adapter is current.
			fragment.adapter.notifyDataSetChanged();
			
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
	}

}
