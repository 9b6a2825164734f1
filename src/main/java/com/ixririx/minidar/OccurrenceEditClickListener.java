/*
 * Click listener for the edit-occurrence dialog. It records the chosen scope in spareCounter
 * before calling the matching setter: 0 for this occurrence, 1 for this and future ones, and 2 for
 * all. UploadEventThread later reads spareCounter to choose its request URL. Cancel only dismisses
 * the dialog.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

class OccurrenceEditClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	OccurrenceEditClickListener(NewEventActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		try
		{
			switch (v.getId())
			{
				case R.id.dialog_edit_occurrence_cancel:
				{

					activity.dialog.dismiss();

					break;
				}
				case R.id.tv_dialog_edit_occurrence_this:
				{

					activity.spareCounter = 0;

					activity.setOccEditThis();

					break;
				}
				case R.id.tv_dialog_edit_occurrence_future:
				{

					activity.spareCounter = 1;

					activity.setOccEditThisAndFuture();

					break;
				}
				case R.id.tv_dialog_edit_occurrence_all:
				{

					activity.spareCounter = 2;

					activity.setOccEditAll();

					break;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
