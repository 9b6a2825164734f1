/*
 * Handles cancel and confirm in NewEventActivity2's location dialog. Confirm passes the trimmed
 * text to setLocationLayout and then dismisses; blank text shows a toast and the dialog stays
 * open.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

class LocationDialogClickListener implements View.OnClickListener {
    final NewEventActivity2 activity;

    LocationDialogClickListener(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The keyboard is hidden before the switch, so it closes for either button and for any
            // other view routed here.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.locationEditText.getWindowToken(), 0);
            switch (view.getId()) {
                // 취소 버튼
                case R.id.iv_new_event_dialog_location_cancel:
                    activity.dialog.dismiss();
                    break;
                // 완료 버튼
                case R.id.tv_new_event_dialog_location_confirm:
                    // 입력한 장소가 있는 경우만 세팅
                    if (activity.locationEditText.getText().toString().trim().length() > 0) {
                        // 장소 레이아웃 세팅
                        activity.setLocationLayout(activity.locationEditText.getText().toString().trim());
                        // 다이얼로그 닫기
                        activity.dialog.dismiss();
                    } else {
                        Toast.makeText(activity, activity.getString(R.string.new_event_location_no), Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
