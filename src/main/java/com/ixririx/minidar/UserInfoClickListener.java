/*
 * Sends the tapped commenter's name and username to uiHandler as message 32, so the handler can
 * act on them on its own thread.
 */
package com.ixririx.minidar;

import android.os.Message;
import android.view.View;

import com.ixririx.minidar.vo.CommentVO;

class UserInfoClickListener implements View.OnClickListener {
	
	final EventViewActivity.UserListAdapter adapter;
	final int position;
	
	UserInfoClickListener(EventViewActivity.UserListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		// Index 0 is the name and index 1 is the username.
		String[] userData = new String[] {
				((CommentVO) adapter.activity.commentList.get(position)).getName(),
				((CommentVO) adapter.activity.commentList.get(position)).getUsername()
		};
		
		Message msg = new Message();
		msg.what = 32;
		msg.obj = userData;
		adapter.activity.uiHandler.sendMessage(msg);
	}
	
}
