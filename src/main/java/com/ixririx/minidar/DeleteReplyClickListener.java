/*
 * Asks yes or no before the reply at position is deleted. Yes goes to DeleteReplyConfirmListener
 * and no goes to DeleteReplyCancelListener. Both receive this listener so they can reach adapter
 * and position.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.view.View;

class DeleteReplyClickListener implements View.OnClickListener {
	
	final EventViewActivity.UserListAdapter adapter;
	final int position;
	
	DeleteReplyClickListener(EventViewActivity.UserListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View target) {
		// Because of setCancelable(false), a back press or a touch outside cannot close the
		// dialog, so one of the buttons must be chosen.
		new AlertDialog.Builder(adapter.activity)
		.setTitle(adapter.activity.getResources().getString(R.string.event_reply_delete))
		.setMessage(adapter.activity.getResources().getString(R.string.event_delete_dialog))
		.setCancelable(false)
		.setPositiveButton(adapter.activity.getResources().getString(R.string.yes), new DeleteReplyConfirmListener(this))
		.setNeutralButton(adapter.activity.getResources().getString(R.string.no), new DeleteReplyCancelListener(this))
		.show();
	}
	
}
