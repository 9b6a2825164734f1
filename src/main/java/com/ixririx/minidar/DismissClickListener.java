/*
 * Dialog button listener that only dismisses the dialog it was pressed in; it reads neither the
 * stored MainActivity nor the button index.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    DismissClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
