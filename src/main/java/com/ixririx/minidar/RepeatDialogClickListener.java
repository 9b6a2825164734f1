/*
 * Click listener for the repeat dialog. Rows 0 to 4 set repeatIndex, and the end check toggles
 * repeatEndEnabled and sends message 19. The arrow and now buttons move or reset monthCalendar
 * before calling setRepeatEndDate. Confirm validates and applies the choice. Every other click,
 * cancel included, then refreshes the dialog through setRepeatDialog.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Toast;

import java.util.Calendar;

class RepeatDialogClickListener implements OnClickListener
{
	final NewEventActivity2 activity;

	RepeatDialogClickListener(NewEventActivity2 activity)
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

				case R.id.iv_dialog_repeat_end_check:
				{

					activity.repeatEndEnabled = !activity.repeatEndEnabled;
					activity.handler.sendEmptyMessage(19);

					break;
				}

				case R.id.iv_new_event_dialog_repeat_cancel:
				{

					activity.dialog.dismiss();

					break;
				}

				case R.id.ll_dialog_repeat_0_layout:
				{

					activity.repeatIndex = 0;

					break;
				}

				case R.id.ll_dialog_repeat_1_layout:
				{

					activity.repeatIndex = 1;

					break;
				}

				case R.id.ll_dialog_repeat_2_layout:
				{

					activity.repeatIndex = 2;

					break;
				}

				case R.id.ll_dialog_repeat_3_layout:
				{

					activity.repeatIndex = 3;

					break;
				}

				case R.id.ll_dialog_repeat_4_layout:
				{

					activity.repeatIndex = 4;

					break;
				}

				case R.id.iv_dialog_repeat_end_date_next:
				{

					activity.monthCalendar.add(Calendar.MONTH, 1);

					activity.setRepeatEndDate();

					break;
				}

				case R.id.tv_dialog_repeat_end_date_now:
				{

					activity.monthCalendar = Calendar.getInstance();

					activity.setRepeatEndDate();

					break;
				}

				case R.id.iv_dialog_repeat_end_date_prev:
				{

					activity.monthCalendar.add(Calendar.MONTH, -1);

					activity.setRepeatEndDate();

					break;
				}

				case R.id.tv_new_event_dialog_repeat_confirm:
				{

					// No row here sets repeatIndex to 5, so it stays 5 only if set elsewhere.
					// Confirming with 5 shows a toast and keeps the dialog open.
					if (activity.repeatIndex == 5)
					{
						Toast.makeText(activity, activity.getString(R.string.new_event_repeat_message), Toast.LENGTH_SHORT).show();
						break;
					}
					else
					{
						// The end date is checked only while its layout is visible; otherwise the
						// repeat is applied with no end check.
						if (activity.repeatEndDateLayout.getVisibility() == View.VISIBLE)
						{
							// Both days are cut to midnight so only the date counts. A start at
							// 15:30 and a repeat end on the same day at 09:00 compare equal and
							// are accepted.
							Calendar startDayCalendar = Calendar.getInstance();
							startDayCalendar.set(activity.startCalendar.get(Calendar.YEAR), activity.startCalendar.get(Calendar.MONTH), activity.startCalendar.get(Calendar.DATE));
							startDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
							startDayCalendar.set(Calendar.MINUTE, 0);
							startDayCalendar.set(Calendar.SECOND, 0);
							startDayCalendar.set(Calendar.MILLISECOND, 0);
							Calendar endDayCalendar = Calendar.getInstance();
							endDayCalendar.set(activity.repeatEndCalendar.get(Calendar.YEAR), activity.repeatEndCalendar.get(Calendar.MONTH), activity.repeatEndCalendar.get(Calendar.DATE));
							endDayCalendar.set(Calendar.HOUR_OF_DAY, 0);
							endDayCalendar.set(Calendar.MINUTE, 0);
							endDayCalendar.set(Calendar.SECOND, 0);
							endDayCalendar.set(Calendar.MILLISECOND, 0);

							// An end day before the start day shows a toast and leaves the dialog
							// open.
							if (endDayCalendar.getTimeInMillis() >= startDayCalendar.getTimeInMillis())
							{
								activity.setRepeatLayout();
								activity.dialog.dismiss();
							}
							else
							{
								Toast.makeText(activity, activity.getString(R.string.new_event_repeat_end_message), Toast.LENGTH_SHORT).show();
								break;
							}
						}
						else
						{
							activity.setRepeatLayout();
							activity.dialog.dismiss();
						}

						break;
					}
				}
			}

			// Confirm is excluded even when validation fails, so the dialog is not refreshed in
			// that case.
			if (v.getId() != R.id.tv_new_event_dialog_repeat_confirm)
			{
				activity.setRepeatDialog();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
