/*
 * Opens a mail composer addressed to the feedback address. It sends an ACTION_SENDTO intent with a
 * mailto URI, and the user's mail app takes it from there.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.View.OnClickListener;

class FeedbackClickListener implements OnClickListener {
	final MoreFragment fragment;

	FeedbackClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		Uri uri = Uri.parse( "mailto:" + "feedback@mail.example" );
	    Intent intent = new Intent( Intent.ACTION_SENDTO, uri );
	    fragment.startActivity(intent);
	}
}
