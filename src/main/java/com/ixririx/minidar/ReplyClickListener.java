/*
 * Handles the reply area's three buttons: post a comment, close the reply dialog and load more
 * replies.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class ReplyClickListener implements View.OnClickListener {

	final EventViewActivity activity;
	
	ReplyClickListener(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.tv_event_reply_insert:
			
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
			// The keyboard is hidden on every insert tap, even when nothing is posted.
			imm.hideSoftInputFromWindow(activity.replyInput.getWindowToken(), 0);
			
			// The text is trimmed first, so whitespace-only input posts nothing and "  hi " is
			// sent as "hi".
			if (activity.replyInput.getText().toString().trim().length() > 0) {
				
				activity.progressDialog = ProgressDialog.show(activity, 
						activity.getResources().getString(R.string.wait_please), 
						activity.getResources().getString(R.string.new_comment_inert_ing), 
						true, 
						true);
				
				activity.new PostReplyTask(activity.replyInput.getText().toString().trim()).execute();
			}
			
			break;
			
		case R.id.iv_dialog_reply_cancel:
			
			// This guard makes a tap harmless when there is no dialog or it is already closed.
			if (activity.dialog != null && activity.dialog.isShowing()) {
				activity.dialog.dismiss();
			}
			
			break;
			
		case R.id.tv_reply_more:
			
			activity.new LoadMoreRepliesTask().execute();
			
			break;
		}
	}

}
