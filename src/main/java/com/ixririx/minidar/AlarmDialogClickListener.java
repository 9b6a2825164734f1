/*
 * Handles clicks in NewEventActivity2's alarm dialog by writing the chosen row into the activity's
 * shared alarmIndex field and reading it back on confirm. Each of the eight rows sets alarmIndex
 * to its own number, from 1 to 8. Every click except confirm then calls setAlarmDialog so the
 * dialog redraws with the current selection. Confirm is refused with a toast while alarmIndex is
 * still 0; otherwise setAlarmLayout runs before the dialog is dismissed.
 */
package com.ixririx.minidar;

import android.view.View;
import android.widget.Toast;

class AlarmDialogClickListener implements View.OnClickListener {
    /**
     * Owning activity; its dialog, alarmIndex and layout setters are read and written directly.
     */
    final NewEventActivity2 activity;

    AlarmDialogClickListener(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        try {
            // Ids with no case here change nothing, but they still reach the redraw after the
            // switch.
            switch (view.getId()) {
                // 취소 버튼
                case R.id.iv_new_event_dialog_alarm_cancel:
                    activity.dialog.dismiss();
                    break;
                // 선택 리스트 버튼
                case R.id.ll_dialog_alarm_1_layout:
                    activity.alarmIndex = 1;
                    break;
                case R.id.ll_dialog_alarm_2_layout:
                    activity.alarmIndex = 2;
                    break;
                case R.id.ll_dialog_alarm_3_layout:
                    activity.alarmIndex = 3;
                    break;
                case R.id.ll_dialog_alarm_4_layout:
                    activity.alarmIndex = 4;
                    break;
                case R.id.ll_dialog_alarm_5_layout:
                    activity.alarmIndex = 5;
                    break;
                case R.id.ll_dialog_alarm_6_layout:
                    activity.alarmIndex = 6;
                    break;
                case R.id.ll_dialog_alarm_7_layout:
                    activity.alarmIndex = 7;
                    break;
                case R.id.ll_dialog_alarm_8_layout:
                    activity.alarmIndex = 8;
                    break;
                // 완료 버튼
                case R.id.tv_new_event_dialog_alarm_confirm:
                    // 선택하지 않은 경우 -- 선택안함 메시지 띄우기
                    if (activity.alarmIndex == 0) {
                        Toast.makeText(activity, activity.getString(R.string.new_event_alarm_message), Toast.LENGTH_SHORT).show();
                        // Returning here skips both the layout update and the redraw below, and
                        // the dialog stays open.
                        return;
                    }
                    // 알람 레이아웃 세팅
                    activity.setAlarmLayout();
                    // 다이얼로그 닫기
                    activity.dialog.dismiss();
                    break;
            }
            // The cancel button also reaches this check, so setAlarmDialog runs after dismiss in
            // that case.
            if (view.getId() != R.id.tv_new_event_dialog_alarm_confirm) {
                // 다이얼로그 재세팅
                activity.setAlarmDialog();
            }
        } catch (Exception e) {
            // Any failure is only logged, and fields changed before it keep their new values.
            e.printStackTrace();
        }
    }
}
