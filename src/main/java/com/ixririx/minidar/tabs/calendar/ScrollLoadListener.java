/*
 * Pages in more recommendations when the scroll state changes while the last item is fully visible
 * and the previous page allowed more.
 */
package com.ixririx.minidar.tabs.calendar;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

class ScrollLoadListener extends RecyclerView.OnScrollListener {
    final RecommendFragment owner;

    ScrollLoadListener (RecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Load the next page once the last item is fully visible
        if ( owner.loadingMore &&
                ((LinearLayoutManager) recyclerView.getLayoutManager()).getItemCount() - 1 ==
                        ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition() ) {
            // Cleared before loading so further scroll events cannot start a second request; the
            // response handler sets it again when 10 or more events arrive.
            owner.loadingMore = false;

            owner.adapter.setFooter(true);
            owner.adapter.notifyDataSetChanged();

            owner.loadRecommends();
        }
    }
}
