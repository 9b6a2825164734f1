/*
 * Turns message codes posted from background work into MainActivity updates on the thread whose
 * looper this handler was created on. Codes 0 and 4 show a success toast and refresh notiAdapter,
 * and 3 only refreshes it. Codes 1 and 5 through 9 each call one activity method.
 */
package com.ixririx.minidar;

import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

class MainHandler extends Handler {
    final MainActivity activity;

    MainHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            // Codes with no case here, such as 2, are ignored.
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.event_get_success), Toast.LENGTH_SHORT).show();
                    activity.notiAdapter.notifyDataSetChanged();
                    break;
                case 1:
                    // SubscriptionCreateThread sends what 1 to MainActivity's handler after a 201
                    // reply.
                    activity.getCollectionsSubsciptions();
                    break;
                case 3:
                    // notiAdapter 업데이트
                    activity.notiAdapter.notifyDataSetChanged();
                    break;
                // 캘린더 불러왔다는 메시지
                case 4:
                    Toast.makeText(activity.getApplicationContext(), activity.getResources().getString(R.string.cal_get_success), Toast.LENGTH_SHORT).show();
                    activity.notiAdapter.notifyDataSetChanged();
                    break;
                // 캘린더 삭제 리스트 세팅하기
                case 5:
                    activity.showDelSubCollections();
                    break;
                // notiList 세팅
                case 6:
                    activity.setNotiList();
                    break;
                // notiList 추가
                case 7:
                    activity.addNotiList();
                    break;
                //appNotiNewIcon 세팅
                case 8:
                    activity.setAppNotiNewIcon();
                    break;
                case 9:
                    activity.viewLastAppNoti();
                    break;
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }
}
