/*
 * Handles cancel and confirm in NewEventActivity2's category dialog. Cancel posts message 15 to
 * the activity's handler, and NewEventHandler handles that code by dismissing the dialog only if
 * it is showing. Confirm shows a toast while categories is empty. Otherwise it copies the title
 * and value at categoryIndex from categoryData, then updates the layout and dismisses.
 */
package com.ixririx.minidar;

import android.view.View;
import android.widget.Toast;

class CategoryDialogClickListener implements View.OnClickListener {
    final NewEventActivity2 activity;

    CategoryDialogClickListener(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            switch (view.getId()) {
                // 취소 버튼
                case R.id.iv_new_event_dialog_category_cancel:
                    activity.handler.sendEmptyMessage(15);
                    break;
                // 완료 버튼
                case R.id.tv_new_event_dialog_category_confirm:
                    // 분류를 선택안한 경우, 요기서 막아주고 리턴
                    if (activity.categories.equals("")) {
                        Toast.makeText(activity, activity.getString(R.string.new_event_category_no), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // spTitle and spinnerValues are read at the same categoryIndex, so the two
                    // arrays must stay aligned and be long enough for that index.
                    activity.categoryTitle = activity.categoryData.spTitle[activity.categoryIndex];
                    activity.categories = activity.categoryData.spinnerValues[activity.categoryIndex];
                    // 분류 레이아웃 세팅
                    activity.setCategoryLayout();
                    // 다이얼로그 닫기
                    activity.dialog.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
