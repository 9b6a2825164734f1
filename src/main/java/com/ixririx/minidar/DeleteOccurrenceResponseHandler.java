/*
 * HTTP callback for removing a single occurrence. A failed request shows a toast and changes
 * nothing. A successful one deletes the local occurrence by event.getUid() and then reruns
 * LoadEventTask on the activity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import com.ixririx.minidar.event.Event;

import org.apache.http.Header;

class DeleteOccurrenceResponseHandler extends AsyncHttpResponseHandler {

	final EventViewActivity activity;
	final Event event;
	
	DeleteOccurrenceResponseHandler(EventViewActivity activity, Event event) {
		this.activity = activity;
		this.event = event;
	}
	
	@Override
	public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
		Toast.makeText(activity.getApplicationContext(), "일정 삭제에 실패하였습니다.", Toast.LENGTH_SHORT).show();
	}

	
	@Override
	public void onSuccess(int status, Header[] headers, byte[] body) {
		MainActivity.dbAdapter.deleteOccEvent(event.getUid());
		activity.new LoadEventTask().execute();
	}
}
