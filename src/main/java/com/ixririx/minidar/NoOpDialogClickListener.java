/*
 * Dialog click listener with an empty onClick, so pressing its button runs no code of its own.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;

class NoOpDialogClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	NoOpDialogClickListener(NewEventActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
	}
}
