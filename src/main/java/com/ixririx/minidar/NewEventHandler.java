/*
 * Applies UI changes to NewEventActivity2 for the message codes posted to it, reading the
 * activity's fields directly. Senders must therefore set pickMode, repeatEndEnabled, allDayFlag or
 * the calendars before sending. Codes 7, 13 and 14 refresh adapters, and 9 refills the hour and
 * minute hints. Codes 10 and 21 reprint both time rows, and 19 and 20 manage the repeat-end date
 * through monthCalendar and repeatEndCalendar. The rest show toasts, set bitmaps or dismiss the
 * dialog, and any exception is logged and dropped.
 */
package com.ixririx.minidar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import java.util.Calendar;

class NewEventHandler extends Handler {
    final NewEventActivity2 activity;

    NewEventHandler(NewEventActivity2 activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(android.os.Message msg) {
        super.handleMessage(msg);
        try {
            switch (msg.what) {
                // 리스트 어댑터 업데이트
                case 7:
                    activity.listAdapter.notifyDataSetChanged();
                    break;
                // 월간달력 업데이트
                case 8:
                    // arg1 is passed to setCalendarDate before printCalendar redraws the month, so
                    // the sender must fill arg1 for code 8.
                    activity.setCalendarDate(msg.arg1);
                    activity.printCalendar();
                    break;
                // 날짜 or 시간 피커로 시작/종료 날자, 시간을 변경했을 때
                case 9:
                    // pickMode 0 reads startCalendar and 1 reads endCalendar; any other value sets
                    // no hints but still clears the fields below.
                    switch (activity.pickMode) {
                        // 0: 시작, 1: 종료
                        case 0:
                            String startHour;
                            // Calendar.HOUR is the 12-hour field, from 0 to 11, so one-digit
                            // values are zero-padded: 9 becomes "09".
                            if (String.valueOf(activity.startCalendar.get(Calendar.HOUR)).length() == 1) {
                                startHour = "0" + String.valueOf(activity.startCalendar.get(Calendar.HOUR));
                            } else {
                                startHour = String.valueOf(activity.startCalendar.get(Calendar.HOUR));
                            }
                            // Hour 0, the 12 o'clock position of the 12-hour field, would read
                            // "00", so it is shown as "12".
                            if (startHour.equals("00")) {
                                startHour = "12";
                            }
                            activity.hourEditText.setHint(startHour);
                            String startMin;
                            // Minutes are padded the same way: 5 becomes "05", while 30 stays
                            // "30".
                            if (String.valueOf(activity.startCalendar.get(Calendar.MINUTE)).length() == 1) {
                                startMin = "0" + String.valueOf(activity.startCalendar.get(Calendar.MINUTE));
                            } else {
                                startMin = String.valueOf(activity.startCalendar.get(Calendar.MINUTE));
                            }
                            activity.minuteEditText.setHint(startMin);
                            break;
                        case 1:
                            String endHour;
                            // The end branch uses the same padding and the same 00-to-12 rule,
                            // applied to endCalendar.
                            if (String.valueOf(activity.endCalendar.get(Calendar.HOUR)).length() == 1) {
                                endHour = "0" + String.valueOf(activity.endCalendar.get(Calendar.HOUR));
                            } else {
                                endHour = String.valueOf(activity.endCalendar.get(Calendar.HOUR));
                            }
                            if (endHour.equals("00")) {
                                endHour = "12";
                            }
                            activity.hourEditText.setHint(endHour);
                            String endMin;
                            if (String.valueOf(activity.endCalendar.get(Calendar.MINUTE)).length() == 1) {
                                endMin = "0" + String.valueOf(activity.endCalendar.get(Calendar.MINUTE));
                            } else {
                                endMin = String.valueOf(activity.endCalendar.get(Calendar.MINUTE));
                            }
                            activity.minuteEditText.setHint(endMin);
                            break;
                    }
                    // pendingFlagTwo is true only while both fields are emptied and is cleared
                    // right after, leaving the hints set above visible.
                    activity.pendingFlagTwo = true;
                    activity.hourEditText.setText("");
                    activity.minuteEditText.setText("");
                    activity.pendingFlagTwo = false;
                    break;
                // 시간 텍스트 변경하는 핸들러
                case 10:
                    // 시간 텍스트 변경
                    activity.printTime(activity.startCalendar, activity.startDateText, activity.startTimeText, activity.startNoonText);
                    activity.printTime(activity.endCalendar, activity.endDateText, activity.endTimeText, activity.endNoonText);
                    break;
                // 시간 선택 에러
                case 11:
                    Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.new_event_time_error), Toast.LENGTH_SHORT).show();
                    break;
                // 사진 미리보기 숨기고 텍스트 보이기, 비트맵 초기화
                case 12:
                    activity.photoPreviewLayout.setVisibility(View.GONE);
                    activity.photoText.setVisibility(View.VISIBLE);
                    activity.photoBitmap = null;
                    activity.thumbBitmap = null;
                    break;
                // 분류 어댑터 업데이트
                case 13:
                    activity.categoryAdapter.notifyDataSetChanged();
                    break;
                // 친구 선택 어댑터 업데이트
                case 14:
                    activity.friendAdapter.notifyDataSetChanged();
                    break;
                // 다이얼로그 dismiss
                case 15:
                    // The null and isShowing checks make code 15 harmless when no dialog exists or
                    // it is already closed.
                    if (activity.dialog != null) {
                        if (activity.dialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                    }
                    break;
                // 알림창 띄우기 -- 비공개 알림
                case 16:
                    Toast.makeText(activity, "비공개 일정은 친구와 공유할 수 없습니다.", Toast.LENGTH_SHORT).show();
                    break;
                // 뉴이벤트액티비티2 - 사진 처리시 원본 비트맵 세팅
                case 17:
                    // msg.obj must hold a Bitmap for codes 17 and 18; any other object throws
                    // ClassCastException, which the catch below only logs.
                    activity.setOriginBitmap((Bitmap) msg.obj);
                    break;
                // 뉴이벤트액티비티2 - 사진 처리시 리사이징된 비트맵 세팅
                case 18:
                    activity.setResizeBitmap((Bitmap) msg.obj);
                    break;
                // 뉴이벤트액티비티2 - 반복 종료 도장 이미지, 종료일 레이아웃 보이기/숨기기
                case 19:
                    // repeatEndEnabled must be set before code 19 is sent; it chooses both the
                    // check image and whether the end-date row is shown.
                    if (activity.repeatEndEnabled) {
                        activity.repeatEndCheck.setImageResource(R.drawable.ic_red_round_check);
                        activity.repeatEndDateLayout.setVisibility(View.VISIBLE);
                        // 월간달력 설정
                        activity.monthCalendar = Calendar.getInstance();
                        activity.monthCalendar.set(activity.startCalendar.get(Calendar.YEAR), activity.startCalendar.get(Calendar.MONTH), activity.startCalendar.get(Calendar.DATE));
                        activity.setRepeatEndDate();
                    } else {
                        // 반복종료날 설정 안함 처리
                        activity.repeatEndCheck.setImageResource(R.drawable.ic_red_round_check_x);
                        // Turning the repeat end off only hides the row; repeatEndCalendar keeps
                        // its last value.
                        activity.repeatEndDateLayout.setVisibility(View.GONE);
                    }
                    break;
                // 뉴이벤트액티비티2 - 월간달력에서 반복종료날 설정시 처리
                case 20:
                    // 선택한 날짜만 달력에 입력시켜준다.
                    activity.monthCalendar.set(Calendar.DATE, msg.arg1);
                    activity.repeatEndCalendar.set(Calendar.YEAR, activity.monthCalendar.get(Calendar.YEAR));
                    activity.repeatEndCalendar.set(Calendar.MONTH, activity.monthCalendar.get(Calendar.MONTH));
                    activity.repeatEndCalendar.set(Calendar.DATE, msg.arg1);
                    activity.setRepeatEndDate();
                    break;
                // 뉴이벤트액티비티2 - 하루종일 버튼 누를때 시간레이아웃 보이기/숨기기
                case 21:
                    // Only the value 1 hides the time inputs; any other value shows them.
                    if (activity.allDayFlag == 1) {
                        activity.insertTimeLayout.setVisibility(View.GONE);
                    } else {
                        activity.insertTimeLayout.setVisibility(View.VISIBLE);
                    }
                    // 시간
                    activity.printTime(activity.startCalendar, activity.startDateText, activity.startTimeText, activity.startNoonText);
                    activity.printTime(activity.endCalendar, activity.endDateText, activity.endTimeText, activity.endNoonText);
                    break;
                // 뉴이벤트액티비티2 - 알람 부적절한 이전 시간 설정 안내
                case 22:
                    Toast.makeText(activity, activity.getString(R.string.new_event_alarm_before), Toast.LENGTH_SHORT).show();
                    break;
                // 뉴이벤트액티비티2 - 제목이 비어있으면 안됨
                case 23:
                    Toast.makeText(activity, activity.getString(R.string.new_event_title_blank), Toast.LENGTH_SHORT).show();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
