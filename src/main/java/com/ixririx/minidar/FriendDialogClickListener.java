/*
 * Handles the buttons of NewEventActivity2's friend dialog. Cancel posts message 15, which
 * NewEventHandler turns into a dismiss if the dialog is showing. The remove button clears the
 * search field and leaves the dialog open, and confirm calls setFriendLayout and then dismisses.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class FriendDialogClickListener implements View.OnClickListener {
    final NewEventActivity2 activity;

    FriendDialogClickListener(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // The keyboard is hidden on every click, including the one that only clears the search
            // field.
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.friendSearchEditText.getWindowToken(), 0);
            switch (view.getId()) {
                // 취소 버튼
                case R.id.iv_new_event_dialog_friend_cancel:
                    activity.handler.sendEmptyMessage(15);
                    break;
                // 검색폼 삭제 버튼
                case R.id.iv_new_event_dialog_friend_search_remove:
                    activity.friendSearchEditText.setText("");
                    break;
                // 완료 버튼
                case R.id.tv_new_event_dialog_friend_confirm:
                    // 친구 레이아웃 세팅
                    activity.setFriendLayout();
                    // 다이얼로그 닫기
                    activity.dialog.dismiss();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
