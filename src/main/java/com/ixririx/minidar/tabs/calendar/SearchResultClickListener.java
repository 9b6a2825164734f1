package com.ixririx.minidar.tabs.calendar;

import android.view.View;

import com.ixririx.minidar.vo.UserVO;

class SearchResultClickListener implements View.OnClickListener {
    final FriendsFragment.ResponseFriendAdapter owner;
    final int position;

    SearchResultClickListener (FriendsFragment.ResponseFriendAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Every tap starts an AcceptFriendTask for this row's username. The friends element is
        // cast to UserVO.
        owner.fragment.new AcceptFriendTask(((UserVO) owner.friends.get(position)).getUsername()).execute();
    }
}
