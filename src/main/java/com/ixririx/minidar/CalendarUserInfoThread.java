/*
 * Fetches one user's details off the UI thread, copies them into the calendar activity's fields,
 * and then posts message 14 so the activity's handler can show them.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.vo.UserVO;

class CalendarUserInfoThread extends Thread {
    final CalendarActivity activity;
    final String userId;

    CalendarUserInfoThread(CalendarActivity activity, String userId) {
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public void run() {
        try {
            // Any failure, including a null result that throws on the first getter, ends the
            // thread silently. In that case message 14 is never sent and the fields may be partly
            // set.
            UserVO vo = new FriendClient().searchUserInfo(userId);
            activity.userMessage = vo.getName();
            activity.profileThumbUrl = vo.getThumbUrl();
            activity.profileImageUrl = vo.getPhotoUrl();
            // The birth value is stored as the profile description, and on the next line the phone
            // value is stored as the location.
            activity.profileDescription = vo.getBirth();
            activity.profileLocation = vo.getPhone();
            // Sent only after every field has been written, so the handler reads a complete set.
            activity.handler.sendEmptyMessage(14);
        } catch (Exception e) {

        }
    }
}
