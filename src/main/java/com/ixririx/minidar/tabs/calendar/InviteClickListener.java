/*
 * Forwards a tap on the invite row to the fragment. The fragment opens the invite dialog unless a
 * dialog is already showing.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.view.View.OnClickListener;

class InviteClickListener implements OnClickListener {
	final MoreFragment fragment;

	InviteClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		fragment.showInviteDialog();
	}
}
