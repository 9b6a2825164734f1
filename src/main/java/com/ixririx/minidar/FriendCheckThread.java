package com.ixririx.minidar;

import android.os.Message;

import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

/**
 * Looks up uri and sends message 20. arg1 is 0 when the first result's friend flag is "X" or the
 * lookup fails or is empty, 2 when it is "A" (already friends), and 1 otherwise.
 */
class FriendCheckThread extends Thread{
		
	final CalendarActivity activity;
	final String uri;
	
	FriendCheckThread(CalendarActivity cal, String uri){
		this.activity = cal;
		this.uri = uri;
	}
	
	public void run() {
		FriendClient client = new FriendClient();
		ArrayList<UserVO> friendList = client.searchFriend(uri);
		Message m = new Message();
		m.what = 20;
		try{
        	if(friendList.get(0).getFriend().equals("X")){
        		m.arg1 = 0;
        	}else if(friendList.get(0).getFriend().equals("A")){
        		m.arg1 = 2;
        	}else{
        		m.arg1 = 1;
        	}
		}catch(Exception e){
			m.arg1 = 0;
		}
		activity.handler.sendMessage(m);
	}
}
