/*
 * Closes AppGuideEventViewActivity by calling finish on it when the attached view is clicked.
 */
package com.ixririx.minidar;

import android.view.View;

class CloseOnClickListener implements View.OnClickListener {
    final AppGuideEventViewActivity activity;

    CloseOnClickListener(AppGuideEventViewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
