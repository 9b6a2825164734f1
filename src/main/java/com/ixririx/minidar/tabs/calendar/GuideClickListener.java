/*
 * Forwards a tap on the guide row to the fragment. The fragment shows the app-guide dialog unless
 * a dialog is already showing.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class GuideClickListener implements OnClickListener {
	final MoreFragment fragment;

	GuideClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.showAppGuideDialog();
	}
}
