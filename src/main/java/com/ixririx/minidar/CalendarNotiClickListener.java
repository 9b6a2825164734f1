/*
 * Opens CalendarInfoActivity for one calendar from a notification row. The details URL is built
 * from the stored calendar uid and ticket string, and is passed along with both raw values as
 * extras.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;

import android.content.Intent;
import android.view.View;

class CalendarNotiClickListener implements View.OnClickListener {
    /**
     * Adapter whose mainActivity serves as the context that builds the intent and starts the
     * activity.
     */
    final MainActivity.NotiAdapter owner;
    final String calendarUid;
    final String ticket;

    CalendarNotiClickListener(MainActivity.NotiAdapter owner, String calendarUid, String ticket) {
        this.owner = owner;
        this.calendarUid = calendarUid;
        this.ticket = ticket;
    }

    @Override
    public void onClick(View view) {
        // 해당 이벤트 정보 가져오기 위한 URL 만들기
        // /collection/{id}/details?ticket={ticket id}
        String requestedUrl = AppConstants.SERVER_MAIN + "/atom/collection/" + calendarUid + "/details?ticket=" + ticket;
        // 인텐트 생성 (Activity, url string)
        Intent intent = new Intent(owner.mainActivity, CalendarInfoActivity.class);
        // calInfoFromNoti marks this launch as coming from a notification row; the URL and the two
        // values it was built from travel under separate keys.
        intent.putExtra("calInfoFromNoti", true);
        intent.putExtra("calInfoUrl", requestedUrl);
        intent.putExtra("calInfoUid", calendarUid);
        intent.putExtra("calInfoTicket", ticket);
        // 액티비티 시작
        owner.mainActivity.startActivity(intent);
    }
}
