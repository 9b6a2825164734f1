/*
 * Click listener that closes the given guide activity by calling finish on it whenever a bound
 * view is clicked.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

class AppGuideFinishClickListener implements OnClickListener
{
	final AppGuideNewEventActivity activity;

	AppGuideFinishClickListener(AppGuideNewEventActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}
}
