/*
 * Receives one collection's parsed feed from an asynchronous request and merges it into the
 * fragment's shared eventsById map. succeededCount and failedCount on the fragment count finished
 * responses; when their sum reaches collectionCount, the merged events are sorted and shown. mode
 * says how: 0 replaces the list around today, 1 only refreshes, 2 prepends an earlier month and 3
 * appends a later one.
 */
package com.ixririx.minidar.tabs.calendar;

import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.Header;

import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.feed.CollectionFeedHandler;

class EventsResponseHandler extends SaxAsyncHttpResponseHandler<CollectionFeedHandler> {
    final CalendarFragment owner;
    final int mode;

    EventsResponseHandler(CalendarFragment calendarFragment, CollectionFeedHandler target, int mode) {
        super(target);
        this.owner = calendarFragment;
        this.mode = mode;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, CollectionFeedHandler response) {
        owner.succeededCount++;
        try {
            if (response.getResult().size() > 0)
                owner.eventsById.putAll(response.getResult());

            // every requested collection has answered
            if (owner.collectionCount == owner.succeededCount + owner.failedCount) {
                ArrayList<Event> events = new ArrayList<>(owner.eventsById.values());
                Collections.sort(events, owner.segmentComparator);

                // Setting loading lets DateSelectListener reload events when the month is paged.
                owner.loading = true;
                if (mode == 0) {
                    owner.eventAdapter.removeAllData();
                    owner.eventAdapter.addList(events);
                    owner.eventRecycler.scrollToPosition(1);
                    owner.eventRecycler.setAdapter(owner.eventAdapter);
                    owner.selectedDate = owner.today;
                    owner.visibleDate = owner.today;
                } else if (mode == 3) {
                    owner.eventAdapter.addList(events);
                } else if (mode == 2) {
                    owner.eventAdapter.addList(0, events);
                }

                // The header and footer buttons turn the more button on before modes 2 and 3 load;
                // it is turned off here once they finish.
                if (mode == 3 || mode == 2)
                    owner.eventAdapter.setMoreButton(false);

                if (mode == 0 || mode == 1)
                    owner.refreshView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, CollectionFeedHandler response) {
        owner.failedCount++;

    }
}
