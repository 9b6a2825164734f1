/*
 * Click handler for a shared member's segment. It unchecks the matching friend entry, removes the
 * segment layout from the activity's share container, and sends message 3 to the activity's
 * handler.
 */
package com.ixririx.minidar;

import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixririx.minidar.vo.UserVO;

class SegmentRemoveListener implements View.OnClickListener {
    final CalendarInfoActivity                                     activity;
    final int                                                           position;
    final UserVO                                                        member;
    final RelativeLayout                                                       segmentLayout;
    SegmentRemoveListener(
            final CalendarInfoActivity activity, final int position, final UserVO member, final RelativeLayout segmentLayout) {
        this.activity = activity;
        this.position = position;
        this.member = member;
        this.segmentLayout = segmentLayout;
    }
    @Override
    public void onClick(final View v) {
        // The friend at the stored position is unchecked only when its uid equals the member's
        // uid. On a mismatch the view is still removed and the message still sent.
        if(activity.friends.get(position).getUid().equals(member.getUid())){
            activity.friends.get(position).setCheck(false);
        }
        activity.shareContainer.removeView(segmentLayout);
        final Message m = new Message();
        m.what = 3;
        activity.handler.sendMessage(m);
    }
}
