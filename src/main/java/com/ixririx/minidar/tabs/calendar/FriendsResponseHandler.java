/*
 * Parses a page of recommended events with a SAX ListFeedHandler and appends it to the fragment's
 * adapter, after stopping the refresh spinner and hiding the loading footer. The last event is
 * kept as lastEvent (null on an empty page), and loadingMore is set only when 10 or more events
 * arrived, which lets ScrollLoadListener request the next page.
 */
package com.ixririx.minidar.tabs.calendar;

import java.util.LinkedList;

import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.feed.ListFeedHandler;

import org.apache.http.Header;

class FriendsResponseHandler extends SaxAsyncHttpResponseHandler<ListFeedHandler> {
    final RecommendFragment owner;

    FriendsResponseHandler (RecommendFragment owner, ListFeedHandler listFeedhandler) {
        super(listFeedhandler);
        this.owner = owner;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, ListFeedHandler response) {
        owner.refreshLayout.setRefreshing(false);

        owner.adapter.setFooter(false);
        owner.adapter.notifyDataSetChanged();

        LinkedList<Event> events = response.getResult();

        owner.adapter.addList(events);

        if (events.size() > 0)
            owner.lastEvent = events.getLast();
        else owner.lastEvent = null;

        if (response.getResult().size() < 10)
            owner.loadingMore = false;
        else
            owner.loadingMore = true;
    }

    /**
     * Failure leaves the spinner, footer and loadingMore unchanged.
     */
    @Override
    public void onFailure(int statusCode, Header[] headers, ListFeedHandler errorResponse) {

    }
}
