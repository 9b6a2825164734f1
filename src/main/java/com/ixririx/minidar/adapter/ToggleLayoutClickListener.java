/*
 * Switches the day dialog between its quick-entry form and its detail view each time the simple
 * button is tapped. The current visibility of simpleLayout decides the direction, so no separate
 * mode flag is kept.
 */
package com.ixririx.minidar.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

class ToggleLayoutClickListener implements View.OnClickListener {
    final LinearLayout simpleLayout;
    final LinearLayout detailLayout;
    final View view_line;
    final ListView listView;
    final DayClickListener owner;

    ToggleLayoutClickListener(DayClickListener owner, LinearLayout simpleLayout, LinearLayout detailLayout, View view_line, ListView listView) {
        this.owner = owner;
        this.simpleLayout = simpleLayout;
        this.detailLayout = detailLayout;
        this.view_line = view_line;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        // If the quick form is showing, it is hidden and the detail button, divider and event list
        // are shown. Otherwise the quick form is shown and all three are hidden.
        if (simpleLayout.getVisibility() == android.view.View.VISIBLE) {
            simpleLayout.setVisibility(android.view.View.GONE);
            detailLayout.setVisibility(android.view.View.VISIBLE);
            view_line.setVisibility(android.view.View.VISIBLE);
            listView.setVisibility(android.view.View.VISIBLE);
        } else {
            simpleLayout.setVisibility(android.view.View.VISIBLE);
            detailLayout.setVisibility(android.view.View.GONE);
            view_line.setVisibility(android.view.View.GONE);
            listView.setVisibility(android.view.View.GONE);
        }
    }
}
