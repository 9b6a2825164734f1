/*
 * Response handler for a delete request on one occurrence event. On failure it shows the
 * edit-failed string as a short toast and leaves the activity open. On success it deletes the
 * occurrence from the local database through MainActivity.dbAdapter, stores the activity's
 * collectionUid as latest_collection_uid and finishes the activity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DeleteOccEventHandler extends AsyncHttpResponseHandler
{
	final String occEventUid;
	final NewEventActivity2 activity;

	DeleteOccEventHandler(NewEventActivity2 activity, String occEventUid)
	{
		this.activity = activity;
		this.occEventUid = occEventUid;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] response, final Throwable error)
	{
		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.edit_event_fail), Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] headers, final byte[] response)
	{
		MainActivity.dbAdapter.deleteOccEvent(occEventUid);
		activity.prefsEditor.putString("latest_collection_uid", activity.collectionUid);
		activity.prefsEditor.commit();
		activity.finish();
	}
}
