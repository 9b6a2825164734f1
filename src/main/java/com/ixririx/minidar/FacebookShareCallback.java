/*
 * Result callback for a Facebook share dialog. onError and onComplete both have empty bodies, so
 * neither outcome changes state or shows anything.
 */
package com.ixririx.minidar;

import android.os.Bundle;

import com.facebook.widget.FacebookDialog;

class FacebookShareCallback implements FacebookDialog.Callback {

	final EventViewActivity activity;
	
	FacebookShareCallback(EventViewActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onError(FacebookDialog.PendingCall pendingCall, Exception error, Bundle data) {
	}

	@Override
	public void onComplete(FacebookDialog.PendingCall pendingCall, Bundle data) {
	}
}
