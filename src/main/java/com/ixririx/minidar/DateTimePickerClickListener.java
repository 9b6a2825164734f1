/*
 * Click listener for the date-time picker dialog that switches on the clicked view id. The arrows
 * and the now button move or reset the shared monthCalendar. The start and end rows set pickMode
 * to 0 or 1. The all-day button flips allDayFlag between 0 and 1, and the AM and PM buttons adjust
 * the picked time. Most paths end by redrawing through printCalendar or by sending a code to the
 * activity's handler, and any exception is printed and swallowed.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

import java.util.Calendar;

class DateTimePickerClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	DateTimePickerClickListener(NewEventActivity2 activity)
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
				case R.id.iv_next:
				{

					activity.monthCalendar.add(Calendar.MONTH, 1);
					activity.printCalendar();

					break;
				}

				case R.id.iv_prev:
				{

					activity.monthCalendar.add(Calendar.MONTH, -1);
					activity.printCalendar();

					break;
				}

				case R.id.tv_now:
				{
					activity.monthCalendar = Calendar.getInstance();
					activity.printCalendar();
					break;
				}

				case R.id.iv_dialog_set_time_cancel:
				{

					// The null check covers a click that arrives before any dialog has been
					// created.
					if (activity.dialog != null)
					{
						if (activity.dialog.isShowing())
						{
							activity.dialog.dismiss();
						}
					}
					break;
				}

				case R.id.rl_dialog_time_start_layout:
				{

					activity.pickMode = 0;
					activity.printCalendar();
					activity.handler.sendEmptyMessage(9);
					break;
				}

				case R.id.rl_dialog_time_end_layout:
				{

					activity.pickMode = 1;
					activity.setEndTime();
					activity.printCalendar();
					activity.handler.sendEmptyMessage(9);
					break;
				}

				case R.id.tv_allday:
				{

					if (activity.allDayFlag == 1)
					{
						activity.allDayFlag = 0;
					}
					else
					{
						activity.allDayFlag = 1;
					}

					activity.handler.sendEmptyMessage(21);

					break;
				}

				case R.id.tv_insert_am:
				{

					activity.setAm();
					activity.printCalendar();
					break;
				}

				case R.id.tv_insert_pm:
				{

					activity.setPm();
					activity.printCalendar();
					break;
				}

				case R.id.tv_date_time_picker_confirm:
				{

					// Confirm is refused when the end instant is earlier than the start. Equal
					// instants pass, close the dialog and reset pickMode to 0.
					if (activity.endCalendar.getTimeInMillis() < activity.startCalendar.getTimeInMillis())
					{
						activity.handler.sendEmptyMessage(11);
					}
					else
					{
						activity.dialog.dismiss();
						activity.handler.sendEmptyMessage(10);
						activity.pickMode = 0;
						activity.printCalendar();
					}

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
