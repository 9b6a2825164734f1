/*
 * Saves the trimmed text of contentEditText into contentDraft whenever the content dialog closes,
 * whether through cancel, confirm or any other dismiss.
 */
package com.ixririx.minidar;

import android.content.DialogInterface;

class ContentDismissListener implements DialogInterface.OnDismissListener {
    final NewEventActivity2 activity;
    ContentDismissListener(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialogInterface) {
        try {
            // 다이얼로그가 닫힐 때 입력했던 내용 백업
            activity.contentDraft = activity.contentEditText.getText().toString().trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
