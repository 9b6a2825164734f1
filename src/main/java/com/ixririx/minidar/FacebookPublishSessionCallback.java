package com.ixririx.minidar;

import android.app.ProgressDialog;

import com.facebook.Session;
import com.facebook.SessionLoginBehavior;
import com.facebook.SessionState;

import java.util.ArrayList;
import java.util.List;

/**
 * Once the session is open, posts the event, with the image when bytes were given; without publish
 * rights it opens a new session asking for them, once: declined there, the share ends.
 */
class FacebookPublishSessionCallback implements Session.StatusCallback {

	final EventViewActivity eventActivity;
	final byte[] imageBytes;
	/** This share's progress, shown before the callback was made. */
	final ProgressDialog progressDialog;

	/** Set once the new session has asked Facebook's login screen for publish rights. */
	boolean asked;

	FacebookPublishSessionCallback(EventViewActivity eventActivity, byte[] imageBytes){
		this.eventActivity = eventActivity;
		this.imageBytes = imageBytes;
		this.progressDialog = eventActivity.progressDialog;
	}

	@Override
	public void call(Session session, SessionState state, Exception exception) {
		if (asked && (session.isClosed() || session.isOpened() && !eventActivity.canPublish())) {
			// publishing was declined on Facebook's login screen, or a later share closed this session
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			return;
		}
		// Any other session that is not open is ignored.
		if (session.isOpened()) {
			try {
				if (eventActivity.canPublish()) {
					if(imageBytes == null){
						eventActivity.publishEventToFacebook(session);
					}else{
						eventActivity.publishEventWithImage(session, imageBytes);
					}
				 } else {
					 // Repeats the outer check, so it is always true here.
					 if (session.isOpened()) {
						Session.OpenRequest openRequest = new Session.OpenRequest(eventActivity);
						openRequest
						    .setLoginBehavior(SessionLoginBehavior.SUPPRESS_SSO);
						openRequest.setCallback(this);
						asked = true;
						List<String> permissions = new ArrayList<String>();
						permissions.add("publish_actions");
						permissions.add("publish_stream");
						permissions.add("user_likes");
						permissions.add("email");
						permissions.add("user_birthday");
						openRequest.setPermissions(permissions);

						Session session2 = new Session.Builder(
						    eventActivity)
						    .build();
						// session2 becomes the active session before it is opened.
						Session.setActiveSession(session2);
						session2.openForPublish(openRequest);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}


	}

}
