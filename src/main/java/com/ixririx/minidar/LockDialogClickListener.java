/*
 * Click listener for the lock dialog that edits lockType and timesquareFlag on the activity.
 * Choosing PRIVATE or CONFIDENTIAL forces timesquareFlag to 0 and PUBLIC forces it to 1, while the
 * on and off rows change only the flag. Confirm applies the choice through setLockLayout and
 * dismisses the dialog. Every other click, cancel included, then redraws the dialog through
 * setLockDialog.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

class LockDialogClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	LockDialogClickListener(NewEventActivity2 activity)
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
				case R.id.iv_new_event_dialog_lock_cancel:
				{

					activity.dialog.dismiss();

					break;
				}
				case R.id.ll_dialog_lock_private_layout:
				{

					activity.lockType = "PRIVATE";
					activity.timesquareFlag = 0;

					break;
				}
				case R.id.ll_dialog_lock_confidential_layout:
				{

					activity.lockType = "CONFIDENTIAL";
					activity.timesquareFlag = 0;

					break;
				}
				case R.id.ll_dialog_lock_public_layout:
				{

					activity.lockType = "PUBLIC";
					activity.timesquareFlag = 1;

					break;
				}
				case R.id.ll_dialog_lock_ts_on_layout:
				{

					activity.timesquareFlag = 1;

					break;
				}
				case R.id.ll_dialog_lock_ts_off_layout:
				{

					activity.timesquareFlag = 0;

					break;
				}
				case R.id.tv_dialog_lock_confirm:
				{

					activity.setLockLayout();
					activity.dialog.dismiss();

					break;
				}
			}

			if (v.getId() != R.id.tv_dialog_lock_confirm)
			{

				activity.setLockDialog();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
