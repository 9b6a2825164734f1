/*
 * Click handler that flips the writer flag of the friend at the stored position. It then shows
 * that flag in the cell's background, using the on or off drawable.
 */
package com.ixririx.minidar;

import android.view.View;
import android.widget.TextView;

import com.ixririx.minidar.vo.UserVO;

class WriterToggleListener implements View.OnClickListener {
    final CalendarInfoActivity                                     activity;
    final int                                                           position;
    final UserVO                                                        member;
    final TextView                                                       cellView;
    WriterToggleListener(
            final CalendarInfoActivity activity, final int position, final UserVO member, final TextView cellView) {
        this.activity = activity;
        this.position = position;
        this.member = member;
        this.cellView = cellView;
    }
    @Override
    public void onClick(final View v) {
        // The flag is toggled only when the friend's uid equals the member's uid. Otherwise the
        // background below is still refreshed from the unchanged flag.
        if(activity.friends.get(position).getUid().equals(member.getUid())){
            activity.friends.get(position).setWriter(
                    //쓰기 권한 토글
                    !activity.friends.get(position).isWriter()
                    );
        }
        //쓰기권한 안내 레이아웃
        if(activity.friends.get(position).isWriter()){
            cellView.setBackgroundResource(R.drawable.gray_round_bg_on);
        }else{
            cellView.setBackgroundResource(R.drawable.gray_round_bg_off);
        }
    }
}
