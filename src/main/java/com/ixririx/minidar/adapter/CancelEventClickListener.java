/*
 * Closes the day dialog without saving. It hides the soft keyboard for the shared title field,
 * then dismisses the dialog held by the owning listener's calendar adapter.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class CancelEventClickListener implements View.OnClickListener {
    final DayClickListener owner;

    CancelEventClickListener(DayClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View view) {
        InputMethodManager imm = (InputMethodManager) owner.calendar.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before dismissing, while the title field is still attached to the
        // dialog's window and can supply its token.
        imm.hideSoftInputFromWindow(owner.calendar.editText.getWindowToken(), 0);
        owner.calendar.dialog.dismiss();
    }
}
