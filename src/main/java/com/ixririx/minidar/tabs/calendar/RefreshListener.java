/*
 * Pull-to-refresh just calls resetAndReload on the recommend fragment, the same reload the period
 * dialog's confirm button triggers.
 */
package com.ixririx.minidar.tabs.calendar;

import android.support.v4.widget.SwipeRefreshLayout;

class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    final RecommendFragment owner;

    RefreshListener (RecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onRefresh() {
        owner.resetAndReload();
    }
}
