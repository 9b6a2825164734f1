/*
 * Opens the profile screen for a result with request code 0, which MoreFragment.onActivityResult
 * checks for. The extra profileFromWhere is set to 2.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.ProfileActivity;

class ProfileClickListener implements OnClickListener {
	final MoreFragment fragment;

	ProfileClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.context, ProfileActivity.class);
		intent.putExtra("profileFromWhere", 2);
		fragment.startActivityForResult(intent, 0);
	}
}
