/*
 * Handles the cancel button of the quick-entry form: it empties the shared title field, hides the
 * keyboard and switches the dialog into its detail mode. The four views are captured at
 * construction, so each listener instance stays bound to the dialog that created it.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.ListView;

class ClearTitleClickListener implements View.OnClickListener {
    final LinearLayout simpleLayout;
    final LinearLayout detailLayout;
    final View view_line;
    final ListView listView;
    final DayClickListener owner;

    ClearTitleClickListener(DayClickListener owner, LinearLayout simpleLayout, LinearLayout detailLayout, View view_line, ListView listView) {
        this.owner = owner;
        this.simpleLayout = simpleLayout;
        this.detailLayout = detailLayout;
        this.view_line = view_line;
        this.listView = listView;
    }

    @Override
    public void onClick(View view) {
        owner.calendar.editText.setText("");
        InputMethodManager imm = (InputMethodManager) owner.calendar.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.calendar.editText.getWindowToken(), 0);
        // Leaves the dialog in the same state as the first branch of ToggleLayoutClickListener,
        // but does so unconditionally, whichever mode is showing.
        simpleLayout.setVisibility(android.view.View.GONE);
        detailLayout.setVisibility(android.view.View.VISIBLE);
        view_line.setVisibility(android.view.View.VISIBLE);
        listView.setVisibility(android.view.View.VISIBLE);
    }
}
