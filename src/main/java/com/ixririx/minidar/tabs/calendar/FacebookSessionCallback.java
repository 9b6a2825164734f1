/*
 * Status callback given to the fragment's Facebook lifecycle helper. It ignores every session
 * change; the invite work happens in FacebookInviteCallback.
 */
package com.ixririx.minidar.tabs.calendar;

import com.facebook.Session;
import com.facebook.SessionState;

class FacebookSessionCallback implements Session.StatusCallback {
	final MoreFragment fragment;

	FacebookSessionCallback(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void call(Session session, SessionState state, Exception exception) {
		// NOP
	}
}
