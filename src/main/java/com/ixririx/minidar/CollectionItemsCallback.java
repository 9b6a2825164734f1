package com.ixririx.minidar;

import java.util.HashMap;

import org.apache.http.Header;
import org.joda.time.LocalDate;

import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.ixririx.minidar.feed.CollectionFeedHandler;

/**
 * Collects one collection's events into the map of the month it was asked for.
 */
class CollectionItemsCallback extends SaxAsyncHttpResponseHandler<CollectionFeedHandler> {
    final WeekViewActivity activity;
    final LocalDate month;
    /** The requests of the month still out, shared by the callbacks of one round. */
    final int[] remaining;

    CollectionItemsCallback(WeekViewActivity activity, CollectionFeedHandler responseHandler, LocalDate month, int[] remaining) {
        super(responseHandler);
        this.activity = activity;
        this.month = month;
        this.remaining = remaining;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, CollectionFeedHandler response) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void onSuccess(int statusCode, Header[] headers, CollectionFeedHandler response) {
        // Only successes are counted here. onFailure leaves loadedCollections unchanged.
        activity.loadedCollections++;
        // Events are keyed by month.toString(). The bucket is created by the first response.
        HashMap curList = (HashMap) activity.monthEvents.get(month.toString());
        if (curList == null) {
            curList = new HashMap<>();
            activity.monthEvents.put(month.toString(), curList);
        }
        // putAll overwrites equal keys, so a later response wins. With three pending requests, the
        // refresh happens after the third success.
        if (response.getResult().size() > 0) {
            curList.putAll(response.getResult());
        }

        // Refresh the view only once every requested collection of the month has arrived
        if (--remaining[0] == 0) {
            activity.loadedMonths.add(month);
            activity.weekView.notifyDatasetChanged();
        }
    }
}
