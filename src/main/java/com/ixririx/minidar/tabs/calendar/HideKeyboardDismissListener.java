/*
 * On tap, hides the soft keyboard tied to the given input, then dismisses owner.owner's
 * secondaryDialog.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

class HideKeyboardDismissListener implements View.OnClickListener {
    final DateSelectListener owner;
    final EditText input;

    HideKeyboardDismissListener(DateSelectListener owner, EditText input) {
        this.owner = owner;
        this.input = input;
    }

    @Override
    public void onClick(View view) {
        // "input_method" is the value of Context.INPUT_METHOD_SERVICE. The keyboard is hidden
        // before dismissal, while the input's window token is still attached.
        InputMethodManager inputManager = (InputMethodManager) this.owner.owner.getActivity().getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(this.input.getWindowToken(), 0);
        this.owner.owner.secondaryDialog.dismiss();
    }
}
