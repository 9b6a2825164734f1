/*
 * Hides segment views left over after a notifyDataSetChanged pass, that is, parentLayout children
 * past index usedSegCount. It then requests a new layout.
 */
package com.ixririx.minidar.adapter;

import android.view.View;

class RefreshRunnable implements Runnable {
    final CalendarPagerAdapter                                      adapter;

    RefreshRunnable(
            final CalendarPagerAdapter adapter) {
        super();
        this.adapter = adapter;
    }
    @Override
    public void run() {
        // Nothing is hidden when no segment was placed in the pass.
        if(adapter.usedSegCount > 0 && adapter.parentLayout.getChildCount()
                - 1 > adapter.usedSegCount) {
            for(int i = adapter.usedSegCount + 1; i < adapter.parentLayout.getChildCount(); i++) {
                adapter.parentLayout.getChildAt(i).setVisibility(View.GONE);
            }
        }
        adapter.parentLayout.requestLayout();
    }
}
