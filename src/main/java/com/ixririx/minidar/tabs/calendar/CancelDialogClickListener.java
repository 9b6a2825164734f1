/*
 * Closes the quick-add form in the date dialog without saving: it empties the title, hides the
 * soft keyboard and brings back the detail row, divider and event list.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

class CancelDialogClickListener implements View.OnClickListener {
    final DateSelectListener owner;
    final EditText titleInput;
    final LinearLayout simpleLayout;
    final LinearLayout detailLayout;
    final ListView eventList;
    final View divider;

    CancelDialogClickListener(DateSelectListener dateSelectListener, EditText title, LinearLayout dialogLSimpleLayout, LinearLayout dialogLDetailLayout, View dialogLine,ListView dialogLvEvent) {
        this.owner = dateSelectListener;
        this.titleInput = title;
        this.simpleLayout = dialogLSimpleLayout;
        this.detailLayout = dialogLDetailLayout;
        this.divider = dialogLine;
        this.eventList = dialogLvEvent;
    }

    @Override
    public void onClick(View v) {
        titleInput.setText("");

        // owner.owner is the CalendarFragment behind the DateSelectListener; its activity supplies
        // the input method service, and the title field's window token tells it which window's
        // keyboard to hide.
        InputMethodManager imm = (InputMethodManager) owner.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);

        simpleLayout.setVisibility(View.GONE);
        detailLayout.setVisibility(View.VISIBLE);
        divider.setVisibility(View.VISIBLE);
        eventList.setVisibility(View.VISIBLE);
    }
}
