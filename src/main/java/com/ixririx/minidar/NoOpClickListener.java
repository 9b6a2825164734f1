/*
 * A dialog button listener that does nothing, so choosing the button only closes the dialog. It is
 * used for the no button of message 6.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener
{
	final ProfileHandler handler;
	
	NoOpClickListener(ProfileHandler handler)
	{
		this.handler = handler;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		//nothing
	}
}
