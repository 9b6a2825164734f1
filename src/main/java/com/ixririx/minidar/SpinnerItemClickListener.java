/*
 * Click listener for one category spinner row. It stores its position as categoryIndex and copies
 * the spTitle and spinnerValues entries at that position into the activity. It then sends message
 * 13 to the activity's handler.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

class SpinnerItemClickListener implements OnClickListener
{
	final int position;
	final NewEventActivity2.CategoryAdapter adapter;

	SpinnerItemClickListener(NewEventActivity2.CategoryAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		adapter.activity.categoryIndex = position;
		adapter.activity.categoryTitle = adapter.spinnerData.spTitle[position];
		adapter.activity.categories = adapter.spinnerData.spinnerValues[position];
		adapter.activity.handler.sendEmptyMessage(13);
	}
}
