/*
 * Text watcher on the hour field that copies typed hours into the start or end calendar, chosen by
 * pickMode (0 for start, 1 for end). It does nothing while pendingFlagTwo is set, so changes made
 * then are not copied. One digit sets HOUR directly. Two digits from 1 to 23 move focus to the
 * minute field and fold to 12-hour form. Every change handled here ends with printCalendar.
 */
package com.ixririx.minidar;

import android.text.Editable;
import android.text.TextWatcher;

import java.util.Calendar;

class HourTextWatcher implements TextWatcher
{
	final NewEventActivity2 activity;

	HourTextWatcher(NewEventActivity2 activity)
	{
		this.activity = activity;
	}

	@Override
	public void afterTextChanged(Editable s)
	{
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		try
		{
			if (!activity.pendingFlagTwo)
			{
				try
				{

					// Traced values: "24" or "99" pass the first test, "00" passes the second, and
					// a lone "0" falls through to the one-digit branch and sets HOUR to 0.
					if ((s.toString().length() > 0 && Integer.parseInt(s.toString()) >= 24) || (s.toString().length() == 2 && Integer.parseInt(s.toString()) == 0))
					{
						// setText re-enters this watcher with an empty string, which matches no
						// branch and only redraws.
						activity.hourEditText.setText("");
						switch (activity.pickMode)
						{
							case 0:
								activity.startCalendar.set(Calendar.HOUR, 0);
								break;
							case 1:
								activity.endCalendar.set(Calendar.HOUR, 0);
								break;
						}
					}
					else if (s.toString().length() == 1)
					{
						switch (activity.pickMode)
						{
							case 0:
								activity.startCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()));
								break;
							case 1:
								activity.endCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()));
								break;
						}
					}
					else if (s.toString().length() == 2 && Integer.parseInt(s.toString()) < 24 && Integer.parseInt(s.toString()) > 0)
					{

						activity.minuteEditText.requestFocus();

						// Input from 13 to 23 is folded to 12-hour form with PM, e.g. "15" becomes
						// 3 PM. Input from 1 to 12 keeps the current AM_PM; 12 is HOUR 0 of it.
						if (Integer.parseInt(s.toString()) > 12)
						{
							// Rewriting the field re-enters the watcher. For "15" the new text "3"
							// takes the one-digit branch and sets HOUR to 3 again.
							activity.hourEditText.setText(String.valueOf(Integer.parseInt(s.toString()) - 12));
							switch (activity.pickMode)
							{
								case 0:
									activity.startCalendar.set(Calendar.AM_PM, Calendar.PM);
									activity.startCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()) - 12);
									break;
								case 1:
									activity.endCalendar.set(Calendar.AM_PM, Calendar.PM);
									activity.endCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()) - 12);
									break;
							}
						}
						else
						{
							switch (activity.pickMode)
							{
								case 0:
									activity.startCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()) % 12);
									break;
								case 1:
									activity.endCalendar.set(Calendar.HOUR, Integer.parseInt(s.toString()) % 12);
									break;
							}
						}
					}
				}
				catch (Exception e)
				{
					// Text that fails to parse clears the field and sets HOUR_OF_DAY to 0, which
					// also moves the time to AM.
					activity.hourEditText.setText("");
					switch (activity.pickMode)
					{
						case 0:
							activity.startCalendar.set(Calendar.HOUR_OF_DAY, 0);
							break;
						case 1:
							activity.endCalendar.set(Calendar.HOUR_OF_DAY, 0);
							break;
					}
				}

				activity.printCalendar();
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
