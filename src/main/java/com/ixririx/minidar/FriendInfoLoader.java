package com.ixririx.minidar;

import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.vo.UserVO;

/**
 * Worker thread that looks up lastUsername, puts that user first in sharedFriends, then sends
 * message 13. On failure it only logs and sends no message.
 */
class FriendInfoLoader extends Thread {
    final CalendarInfoActivity calendarActivity;

    FriendInfoLoader(CalendarInfoActivity calendarActivity) {
        super();
        this.calendarActivity = calendarActivity;
    }

    @Override
    public void run() {
        try{
            FriendClient friendClient = new FriendClient();
            com.ixririx.minidar.vo.UserVO receiver = friendClient.searchUserInfo(calendarActivity.lastUsername);

            calendarActivity.sharedFriends.add(0, new UserVO(calendarActivity.lastUsername, receiver.getName(), receiver.getThumbUrl(), true, true));

            calendarActivity.handler.sendEmptyMessage(13);
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
