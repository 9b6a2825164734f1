/*
 * Flips the date dialog between its quick-add form and its detail view each time simpleLayout is
 * tapped.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

class ToggleDetailClickListener implements View.OnClickListener {
    final DateSelectListener owner;
    final LinearLayout simpleLayout;
    final LinearLayout detailLayout;
    final ListView eventList;
    final View divider;

    ToggleDetailClickListener(DateSelectListener dateSelectListener, LinearLayout dialogLSimpleLayout, LinearLayout dialogLDetailLayout, View dialogLine,ListView dialogLvEvent) {
        this.owner = dateSelectListener;
        this.simpleLayout = dialogLSimpleLayout;
        this.detailLayout = dialogLDetailLayout;
        this.divider = dialogLine;
        this.eventList = dialogLvEvent;
    }

    @Override
    public void onClick(View v) {
        // The form's visibility decides the direction: when it is visible it hides and the detail
        // row, divider and event list appear; otherwise the form shows and those three hide, so
        // two taps restore the starting state.
        if (simpleLayout.getVisibility() == View.VISIBLE) {
            simpleLayout.setVisibility(View.GONE);
            detailLayout.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            eventList.setVisibility(View.VISIBLE);
        } else {
            simpleLayout.setVisibility(View.VISIBLE);
            detailLayout.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            eventList.setVisibility(View.GONE);
        }
    }
}
