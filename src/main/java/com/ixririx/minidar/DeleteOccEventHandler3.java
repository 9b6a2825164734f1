/*
 * Response handler for a delete request on a single occurrence event. When the request fails, it
 * shows a short toast with the edit-failed string and the activity stays open. When it succeeds,
 * it deletes the occurrence locally through MainActivity.dbAdapter, commits collectionUid as
 * latest_collection_uid and finishes the activity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DeleteOccEventHandler3 extends AsyncHttpResponseHandler
{
	final String occEventUid;
	final NewEventActivity2 activity;

	DeleteOccEventHandler3(NewEventActivity2 activity, String occEventUid)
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
