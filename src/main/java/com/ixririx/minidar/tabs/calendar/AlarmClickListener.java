/*
 * Opens the alarm settings screen when its view is tapped. It starts the activity through the
 * owning fragment, using that fragment's stored context.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.AlarmSettingActivity;

class AlarmClickListener implements OnClickListener {
	final MoreFragment fragment;

	AlarmClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		Intent intent = new Intent(fragment.context, AlarmSettingActivity.class);
		fragment.startActivity(intent);
	}
}
