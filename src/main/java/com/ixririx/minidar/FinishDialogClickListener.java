/*
 * Dialog click listener that finishes the given activity whichever button was pressed; the which
 * argument is not read.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class FinishDialogClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	FinishDialogClickListener(NewEventActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		activity.finish();
	}
}
