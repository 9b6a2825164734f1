/*
 * Response handler for deleting one occurrence event. A failure only shows the edit-failed string
 * in a short toast and keeps the activity open. A success removes the occurrence from the local
 * database through MainActivity.dbAdapter, saves collectionUid under latest_collection_uid in
 * preferences and finishes the activity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DeleteOccEventHandler2 extends AsyncHttpResponseHandler
{
	final String occEventUid;
	final NewEventActivity2 activity;

	DeleteOccEventHandler2(NewEventActivity2 activity, String occEventUid)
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
