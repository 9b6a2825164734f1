/*
 * Receives Facebook session changes and does nothing with them; the constructor argument named
 * splashActivity is kept as eventActivity but is not used here.
 */
package com.ixririx.minidar;

import com.facebook.Session;
import com.facebook.SessionState;

class EventSessionStatusCallbackNoop implements Session.StatusCallback{

	final EventViewActivity eventActivity;

	EventSessionStatusCallbackNoop(EventViewActivity splashActivity){
		this.eventActivity = splashActivity;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {

	}

}
