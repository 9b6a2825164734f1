/*
 * Finishes a Facebook feed request for EventViewActivity. Success posts code 29 to its uiHandler,
 * which dismisses the share dialogs, and an error shows Facebook's message as a toast.
 */
package com.ixririx.minidar;

import android.util.Log;
import android.widget.Toast;

import com.facebook.FacebookRequestError;
import com.facebook.Request;
import com.facebook.Response;

import org.json.JSONException;
import org.json.JSONObject;

class FacebookFeedRequestCallback implements Request.Callback{

	final EventViewActivity eventActivity;

	FacebookFeedRequestCallback(EventViewActivity eventActivity){
		this.eventActivity = eventActivity;
	}

	@Override
	public void onCompleted(Response response) {
		// a failed request has no graph object
		if (response.getGraphObject() != null) {
			JSONObject graphResponse = response
			    .getGraphObject()
			    .getInnerJSONObject();
			try {
			    // The id is read only so that a JSON error is logged when it is absent; its value
			    // is not kept.
			    graphResponse.getString("id");
			} catch (JSONException e) {
			    Log.i("EventViewActivity",
			        "JSON error "+ e.getMessage());
			}
		}
		FacebookRequestError error = response.getError();
		// A response with no error sends 29 even when its graph object was null.
		if (error != null) {
		    Toast.makeText(eventActivity.getApplicationContext(),
		         error.getErrorMessage(),
		         Toast.LENGTH_SHORT).show();
		} else {
		    eventActivity.uiHandler.sendEmptyMessage(29);
		}
	}
}
