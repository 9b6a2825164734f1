package com.ixririx.minidar;

import android.view.View;

class CloseDialogListener implements View.OnClickListener {

    final AppGuideCalDialogActivity dialogActivity;

    CloseDialogListener(AppGuideCalDialogActivity paramAppGuideCalDialogActivity) {
        dialogActivity = paramAppGuideCalDialogActivity;
    }

    public void onClick(View paramView) {
        dialogActivity.finish();
    }
}
