/*
 * Receives the server's answer to creating an event and updates the fragment reached through
 * parentHolder.owner.owner. On success it stores the event keyed by uid, refreshes that fragment's
 * view and shows a success toast. On failure it logs the error and shows a failure toast without
 * touching local data.
 */
package com.ixririx.minidar.tabs.calendar;

import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;

import org.apache.http.Header;

class CreateEventResponseHandler extends AsyncHttpResponseHandler {
    final SaveEventClickListener parentHolder;
    final Event event;

    CreateEventResponseHandler(SaveEventClickListener parentHolder, Event event) {
        this.parentHolder = parentHolder;
        this.event = event;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        error.printStackTrace();
        Toast.makeText(this.parentHolder.owner.owner.getActivity(), this.parentHolder.owner.owner.getActivity().getText(R.string.create_event_fail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        // put replaces any event already stored under the same uid.
        this.parentHolder.owner.owner.eventsById.put(this.event.getUid(), this.event);
        this.parentHolder.owner.owner.refreshView();
        Toast.makeText(this.parentHolder.owner.owner.getActivity(), this.parentHolder.owner.owner.getActivity().getText(R.string.create_event_success), Toast.LENGTH_SHORT).show();
    }
}
