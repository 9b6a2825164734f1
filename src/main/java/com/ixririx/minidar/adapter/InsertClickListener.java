/*
 * Handles the time-slot dialog's Insert button by reading the title typed into the field that
 * EventDayClickListener stored on the grid adapter, then hiding the soft keyboard opened for that
 * field.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.inputmethod.InputMethodManager;

class InsertClickListener implements DialogInterface.OnClickListener {
    final EventDayClickListener parent;

    InsertClickListener(EventDayClickListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        String title = parent.owner.titleInput.getText().toString();

        InputMethodManager imm = (InputMethodManager) parent.owner.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(parent.owner.titleInput.getWindowToken(), 0);
    }
}
