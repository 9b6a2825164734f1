/*
 * Starts DeleteReplyTask when the user confirms, passing the comment's id and its list position.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

import com.ixririx.minidar.vo.CommentVO;

class DeleteReplyConfirmListener implements DialogInterface.OnClickListener {
	
	final DeleteReplyClickListener parentListener;
	
	DeleteReplyConfirmListener(DeleteReplyClickListener parentListener) {
		this.parentListener = parentListener;
	}
	
	@Override
	public void onClick(DialogInterface arg0, int arg1) {
		
		// The id is looked up in activity.commentList when yes is pressed, using the position held
		// by the parent listener.
		parentListener.adapter.activity.new DeleteReplyTask(
				((CommentVO) parentListener.adapter.activity.commentList.get(parentListener.position)).getId(), 
				parentListener.position).execute();
	}

}
