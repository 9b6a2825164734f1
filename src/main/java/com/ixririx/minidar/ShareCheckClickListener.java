/*
 * Toggles the check of the friend at a fixed position in the activity's friends list and posts
 * code 1 with that list, whose handler case applies it with setShareFriend and refreshes
 * friendAdapter.
 */
package com.ixririx.minidar;

import android.os.Message;
import android.view.View;

class ShareCheckClickListener implements View.OnClickListener {

	final CalendarInfoActivity.FriendAdapter adapter;
	final int position;

	ShareCheckClickListener(CalendarInfoActivity.FriendAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.calendarActivity.friends.get(position).setCheck(!adapter.calendarActivity.friends.get(position).isCheck());
		Message msg = new Message();
		msg.what = 1;
		msg.obj = adapter.calendarActivity.friends;
		adapter.calendarActivity.handler.sendMessage(msg);
	}

}
