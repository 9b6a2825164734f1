/*
 * Opens EventViewActivity for the tapped row, with the collection uid and event uid of the EventVO
 * at that position. eventList must hold EventVOs in the same order as the adapter's rows.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixririx.minidar.vo.EventVO;

import java.util.ArrayList;

class EventItemClickListener implements AdapterView.OnItemClickListener{

	final CalendarActivity activity;
	final ArrayList eventList;
	
	EventItemClickListener(CalendarActivity activity, ArrayList eventList){
		this.activity = activity;
		this.eventList = eventList;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent viewIntent = new Intent(activity, EventViewActivity.class);
		viewIntent.putExtra("collectionUid", ((EventVO)eventList.get(position)).getCollectionUid());
		viewIntent.putExtra("eventUid", ((EventVO)eventList.get(position)).getUid());
		// Uses request code 0, like handler message 23, but sends no duration extra.
		activity.startActivityForResult(viewIntent, 0);
	}
}
