/*
 * Status callback for the Facebook invite. Each call made with an opened session builds a Bundle
 * holding the localized invite message and asks the fragment to show an "apprequests" web dialog.
 * Calls with sessions that are not open do nothing.
 */
package com.ixririx.minidar.tabs.calendar;

import android.os.Bundle;

import com.facebook.Session;
import com.facebook.SessionState;
import com.ixririx.minidar.R;

class FacebookInviteCallback implements Session.StatusCallback {
	final MoreFragment fragment;

	FacebookInviteCallback(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (session.isOpened()) {
			Bundle params = new Bundle();
			params.putString("message", fragment.context.getString(R.string.text_facebook_invite));
			fragment.showFacebookDialog("apprequests", params);
		}				
	}
}
