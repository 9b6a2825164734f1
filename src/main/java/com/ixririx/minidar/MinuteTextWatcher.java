/*
 * Text watcher on the minute field that passes typed minutes to setMinute unless pendingFlagTwo is
 * set. A value of 60 or more clears the field and returns, and the empty string from that clear
 * then sets minute 0. Text that fails to parse also clears the field and sets 0.
 */
package com.ixririx.minidar;

import android.text.Editable;
import android.text.TextWatcher;

class MinuteTextWatcher implements TextWatcher
{
	final NewEventActivity2 activity;

	MinuteTextWatcher(NewEventActivity2 activity)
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

					if (s.toString().length() > 0 && Integer.parseInt(s.toString()) >= 60)
					{
						activity.minuteEditText.setText("");
						return;
					}

					int tempMinute = (s.toString().length() == 0) ? 0 : Integer.parseInt(s.toString());

					activity.setMinute(tempMinute);
				}
				catch (Exception e)
				{
					activity.minuteEditText.setText("");
					activity.setMinute(0);
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
