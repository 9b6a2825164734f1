/*
 * HTTP callback for an event deletion. Failure shows a short toast, and success removes the local
 * copy. Which local store is touched depends on activity.isOccurrence. A plain event is removed
 * from activity.eventDb by itemId and itemGroup. An occurrence is removed from the shared
 * MainActivity.dbAdapter by eventId, and the screen is then reloaded.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.apache.http.Header;

class DeleteEventResponseHandler extends AsyncHttpResponseHandler {

	final EventViewActivity activity;
	final String eventId;
	
	DeleteEventResponseHandler(EventViewActivity activity, String eventId) {
		this.activity = activity;
		this.eventId = eventId;
	}

	@Override
	public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
		Toast.makeText(activity.getApplicationContext(), "일정 삭제 실패하였습니다.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(int status, Header[] headers, byte[] body) {
		if (!activity.isOccurrence) {
			// Jackson and I/O errors from the local delete are only printed, and this branch
			// starts no reload.
			try {
				activity.eventDb.deleteItem(activity.itemId, activity.itemGroup);
			} catch (com.fasterxml.jackson.core.JsonGenerationException e) {
				e.printStackTrace();
			} catch (com.fasterxml.jackson.databind.JsonMappingException e) {
				e.printStackTrace();
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
			MainActivity.dbAdapter.deleteOccEvent(eventId);
			activity.new LoadEventTask().execute();
		}
	}
		
}
