/*
 * Handles the share dialogs. The two cancel icons close activity.dialog. tv_share_to_my_cal_acc
 * runs takeToMyCalendar and then ShareToCalendarTask. The two friend buttons start
 * ShareToFriendsTask. Each task is preceded by a cancelable progress dialog stored in
 * activity.progressDialog.
 */
package com.ixririx.minidar;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.view.View;

import java.util.List;

import org.apache.http.NameValuePair;

class ShareDialogClickListener implements View.OnClickListener {

	final EventViewActivity activity;
	
	ShareDialogClickListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		// Only Resources.NotFoundException is caught, so any other exception from these branches
		// reaches the caller.
		try {
			switch (v.getId()) {
			case R.id.iv_cal_list_dialog_cancel:
			case R.id.iv_new_event_dialog_friend_cancel:
				activity.dialog.dismiss();
				break;
				
			case R.id.tv_share_to_my_cal_acc:
				activity.progressDialog = ProgressDialog.show(activity, 
						activity.getResources().getString(R.string.event_get), 
						activity.getResources().getString(R.string.event_get_ing), 
						true, 
						true);
				
				activity.takeToMyCalendar();
				// The calendar is named by the text of the spinner's selected item.
				activity.new ShareToCalendarTask(activity.calendarSpinner.getSelectedItem().toString()).execute();
				break;
				
			case R.id.tv_share_to_minidar_friends_acc:
			case R.id.tv_new_event_dialog_friend_confirm:
				
				List<NameValuePair> sharedFriendsList = activity.shareFriendsList();
				
				// An empty friend list starts no task, and message 31 goes to uiHandler instead.
				if (sharedFriendsList.size() > 0) {
					
					activity.progressDialog = ProgressDialog.show(activity, 
							activity.getResources().getString(R.string.event_send), 
							activity.getResources().getString(R.string.event_send_ing), 
							true, 
							true);
					
					activity.new ShareToFriendsTask(sharedFriendsList).execute();
				} else {
					activity.uiHandler.sendEmptyMessage(31);
				}
			}
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		}
	}

}
