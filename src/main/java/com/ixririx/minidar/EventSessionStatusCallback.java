/*
 * Ignores every Facebook session status change; the stored activity is never read.
 */
package com.ixririx.minidar;

import com.facebook.Session;
import com.facebook.SessionState;

class EventSessionStatusCallback implements Session.StatusCallback{

	final EventViewActivity eventActivity;
	
	EventSessionStatusCallback(EventViewActivity eventActivity){
		this.eventActivity = eventActivity;
	}

	@Override
	public void call(Session arg0, SessionState arg1, Exception arg2) {
		
	}


}
