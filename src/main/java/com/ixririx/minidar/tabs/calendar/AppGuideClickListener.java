/*
 * Handles clicks for every control in the app-guide dialog and picks the action by the tapped
 * view's id. The close icon dismisses the fragment's current dialog, and each text row starts one
 * guide activity. An exception in any branch is printed and swallowed, so a failed launch leaves
 * the dialog as it was.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.AppGuideActivity;
import com.ixririx.minidar.AppGuideCalDialogActivity;
import com.ixririx.minidar.AppGuideEventViewActivity;
import com.ixririx.minidar.AppGuideNewEventActivity;
import com.ixririx.minidar.R;

class AppGuideClickListener implements OnClickListener {
	final MoreFragment fragment;

	AppGuideClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.iv_app_guide_close:
				// The fragment's dialog field is also assigned by the invite dialog, so this
				// dismisses whichever dialog was created last, and only if it is still showing.
				if (fragment.dialog.isShowing()) {
					fragment.dialog.dismiss();
				}
				break;
			case R.id.tv_app_guide_planstalk:
				Intent planstalkIntent = new Intent(fragment.context, AppGuideActivity.class);
				// The extra value 1 is passed on unchanged for the guide activity to read.
				planstalkIntent.putExtra("tutorialFromWhere", 1);
				fragment.startActivity(planstalkIntent);
				break;
			case R.id.tv_app_guide_cal:
				Intent caltIntent = new Intent(fragment.context, AppGuideCalDialogActivity.class);
				fragment.startActivity(caltIntent);
				break;
			case R.id.tv_app_guide_event:
				Intent eventIntent = new Intent(fragment.context, AppGuideEventViewActivity.class);
				fragment.startActivity(eventIntent);
				break;
			case R.id.tv_app_guide_upload:
				Intent newIntent = new Intent(fragment.context, AppGuideNewEventActivity.class);
				fragment.startActivity(newIntent);
				break;
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
