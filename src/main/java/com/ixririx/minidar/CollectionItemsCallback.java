package com.ixririx.minidar;

import java.util.HashMap;

import org.apache.http.Header;

import com.loopj.android.http.SaxAsyncHttpResponseHandler;
import com.ixririx.minidar.feed.CollectionFeedHandler;

/**
 * Collects one collection's events into the current month's map.
 */
class CollectionItemsCallback extends SaxAsyncHttpResponseHandler<CollectionFeedHandler> {
    final WeekViewActivity activity;

    CollectionItemsCallback(WeekViewActivity activity, CollectionFeedHandler responseHandler) {
        super(responseHandler);
        this.activity = activity;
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
        // Events are keyed by currentDate.toString(). The bucket is created by the first response.
        HashMap curList = (HashMap) activity.monthEvents.get(activity.currentDate.toString());
        if (curList == null) {
            curList = new HashMap<>();
            activity.monthEvents.put(activity.currentDate.toString(), curList);
        }
        // putAll overwrites equal keys, so a later response wins. With three pending requests, the
        // refresh happens after the third success.
        if (response.getResult().size() > 0) {
            curList.putAll(response.getResult());
        }

        // Refresh the view only once every requested collection has arrived
        if (activity.pendingCollections == activity.loadedCollections) {
            activity.weekView.notifyDatasetChanged();
        }
    }
}
