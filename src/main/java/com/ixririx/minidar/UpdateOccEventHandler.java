/*
 * Response handler for an update on one occurrence event. A failure shows a fixed failure toast
 * and keeps the activity open. A success removes the occurrence from the local database through
 * MainActivity.dbAdapter and shows a fixed success toast. It then stores collectionUid as
 * latest_collection_uid and finishes the activity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class UpdateOccEventHandler extends AsyncHttpResponseHandler
{
	final String occEventUid;
	final NewEventActivity2 activity;

	UpdateOccEventHandler(NewEventActivity2 activity, String occEventUid)
	{
		this.activity = activity;
		this.occEventUid = occEventUid;
	}

	@Override
	public void onFailure(final int statusCode, final Header[] headers, final byte[] response, final Throwable error)
	{
		final String result = "일정 수정에 실패하였습니다.";
		Toast.makeText(activity.getApplicationContext(), result, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(final int statusCode, final Header[] header, final byte[] response)
	{
		MainActivity.dbAdapter.deleteOccEvent(occEventUid);
		Toast.makeText(activity.getApplicationContext(), "일정을 수정하였습니다.", Toast.LENGTH_SHORT).show();
		activity.prefsEditor.putString("latest_collection_uid", activity.collectionUid);
		activity.prefsEditor.commit();
		activity.finish();
	}
}
