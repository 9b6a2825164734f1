/*
 * Reloads the recommend list filtered by category when the spinner selection changes. It writes
 * the chosen position into the fragment's categoryIndex and then calls resetAndReload.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.widget.AdapterView;

class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    final RecommendFragment fragment;

    CategorySpinnerListener(RecommendFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // the first call comes from the initial layout, not from the user
        if (this.fragment.spinnerReady) {
            // Index 0 adds no category filter in loadRecommends; any higher index sends that
            // spinner value.
            this.fragment.categoryIndex = position;
            this.fragment.resetAndReload();
        } else {
            this.fragment.spinnerReady = true;
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
