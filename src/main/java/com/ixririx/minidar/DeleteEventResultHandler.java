/*
 * HTTP callback for deleting the shown event. Failure toasts and keeps the screen open. Success
 * toasts, hands result code 0 back to the starting activity and closes EventViewActivity.
 */
package com.ixririx.minidar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

class DeleteEventResultHandler extends AsyncHttpResponseHandler {

	final EventViewActivity activity;
	
	DeleteEventResultHandler(EventViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
		Toast.makeText(activity.getApplicationContext(), "일정 삭제 실패하였습니다.", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(int status, Header[] headers, byte[] body) {
		Toast.makeText(activity.getApplicationContext(), "일정 삭제 성공.", Toast.LENGTH_SHORT).show();
		// setResult runs before finish so that the code is in place when the activity ends.
		activity.setResult(0);
		activity.finish();
	}
		
}
