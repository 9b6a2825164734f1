/*
 * No-button action of the reply-delete dialog. Its body is empty, because an AlertDialog already
 * dismisses itself when a button is pressed.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class DeleteReplyCancelListener implements DialogInterface.OnClickListener {
	
	final DeleteReplyClickListener parentListener;
	
	DeleteReplyCancelListener(DeleteReplyClickListener parentListener) {
		this.parentListener = parentListener;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int arg1) {
	}
	
}
