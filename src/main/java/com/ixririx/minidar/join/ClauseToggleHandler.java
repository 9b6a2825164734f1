/*
 * Toggles agreement to two sets of terms: message 0 flips appTermsAgreed and message 1 flips
 * userTermsAgreed, restyling the matching view with the filled or outlined drawable and text
 * colour. After any message, nextButton is enabled only while both flags are true.
 */
package com.ixririx.minidar.join;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.ixririx.minidar.R;

class ClauseToggleHandler extends Handler {
	final ClauseActivity activity;

	ClauseToggleHandler(ClauseActivity activity) {
		this.activity = activity;
	}

	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		try {
			switch (msg.what) {
			case 0:
				// The style is picked from the flag's old value, before the flip below, so an item
				// not yet agreed switches to the filled drawable and becomes agreed.
				if (!activity.appTermsAgreed) {
					activity.appTermsView.setBackgroundResource(R.drawable.white_round_fill);
					activity.appTermsView.setTextColor(Color.parseColor("#CF345C"));
				} else {
					activity.appTermsView.setBackgroundResource(R.drawable.white_round);
					activity.appTermsView.setTextColor(Color.parseColor("#FFFFFF"));
				}
				activity.appTermsAgreed = !activity.appTermsAgreed ? true : false;
				break;
			case 1:
				if (!activity.userTermsAgreed) {
					activity.userTermsView.setBackgroundResource(R.drawable.white_round_fill);
					activity.userTermsView.setTextColor(Color.parseColor("#CF345C"));
				} else {
					activity.userTermsView.setBackgroundResource(R.drawable.white_round);
					activity.userTermsView.setTextColor(Color.parseColor("#FFFFFF"));
				}
				activity.userTermsAgreed = !activity.userTermsAgreed ? true : false;
				break;
			}
			
			// This check runs even for unknown message codes, so the button state is always
			// recomputed from both flags.
			if(activity.appTermsAgreed && activity.userTermsAgreed){
				activity.nextButton.setEnabled(true);
			} else {
				activity.nextButton.setEnabled(false);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
