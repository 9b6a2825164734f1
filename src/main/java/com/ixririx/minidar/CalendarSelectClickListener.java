/*
 * Click listener for one calendar row. It sets select to 1 on the CollectionVO at its position and
 * to 0 on every other adapter item, so only the clicked row stays selected. It then sends message
 * 7 to the activity's handler.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.vo.CollectionVO;

class CalendarSelectClickListener implements OnClickListener
{
	final int position;
	final NewEventActivity2.CalendarAdapter adapter;

	CalendarSelectClickListener(NewEventActivity2.CalendarAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		for (int i = 0; i < adapter.items.size(); i++)
		{
			if (i == position)
			{
				((CollectionVO) adapter.items.get(i)).setSelect(1);
			}
			else
			{
				((CollectionVO) adapter.items.get(i)).setSelect(0);
			}
		}

		adapter.activity.handler.sendEmptyMessage(7);
	}
}
