/*
 * Handles the yes button of the email-ID confirmation dialog that ProfileHandler builds for
 * message 6: it shows a cancelable progress dialog, then starts the join request.
 */
package com.ixririx.minidar;

import android.app.ProgressDialog;
import android.content.DialogInterface;

class CreateEmailIdClickListener implements DialogInterface.OnClickListener
{
	final ProfileHandler handler;
	
	CreateEmailIdClickListener(ProfileHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// The dialog is stored on the activity so that ProfileHandler can dismiss it on message 4
		// or 5.
		handler.activity.progressDialog = ProgressDialog.show(handler.activity, "아이디 생성", "이메일 아이디 생성 중입니다.", true, true);
		
		handler.activity.requestJoinEmail(handler.activity.emailEdit.getText().toString().trim(), handler.activity.passwordEdit.getText().toString());
	}
}
