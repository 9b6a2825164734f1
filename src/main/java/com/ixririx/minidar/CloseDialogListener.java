/*
 * Click listener that closes the calendar guide screen by calling finish on the
 * AppGuideCalDialogActivity it was given.
 */
package com.ixririx.minidar;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {

    final AppGuideCalDialogActivity dialogActivity;

    CloseDialogListener(AppGuideCalDialogActivity guideActivity) {
        dialogActivity = guideActivity;
    }

    public void onClick(View view) {
        dialogActivity.finish();
    }
}
