/*
 * Handler for PopupAlarmActivity that, on message code 0, casts obj to AlarmVO and passes it to
 * setView. Other codes are ignored, and exceptions, including a failed cast, are printed.
 */
package com.ixririx.minidar;

import android.os.Handler;
import android.os.Message;

import com.ixririx.minidar.vo.AlarmVO;

class PopupAlarmHandler extends Handler
{
	final PopupAlarmActivity activity;

	PopupAlarmHandler(PopupAlarmActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		super.handleMessage(msg);
		try
		{
			switch (msg.what)
			{
				case 0:
				{

					activity.setView((AlarmVO) msg.obj);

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
