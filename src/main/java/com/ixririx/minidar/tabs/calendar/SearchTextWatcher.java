/*
 * Filters friends as the search box changes. On tab 0 an empty box restores the full list with
 * section headers, and any other text rebuilds the list from friends whose lowercased names match
 * the lowercased query through HangulMatcher. On other tabs, clearing the box posts code 19 so the
 * handler shows cached recommendations again.
 */
package com.ixririx.minidar.tabs.calendar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.util.HangulMatcher;
import com.ixririx.minidar.vo.UserVO;

class SearchTextWatcher implements TextWatcher {
    final FriendsFragment owner;

    SearchTextWatcher (FriendsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (owner.tabIndex == 0) {
                if (s.length() == 0) {
                    owner.needsAdapterSet = true;
                    owner.showSectionHeaders = true;
                    owner.setFriendsList();
                } else {
                    owner.showSectionHeaders = false;
                    // emptyList is reused as the filtered list and cleared on each change, so each
                    // keystroke filters the full friendList again rather than the previous result.
                    owner.emptyList.clear();
                    for (int i = 0; i < owner.friendList.size(); i++) {
                        String name = ((UserVO) owner.friendList.get(i)).getName().toString();
                        String query = s.toString();
                        if (HangulMatcher.matchString(name.toLowerCase(), query.toLowerCase()))
                            owner.emptyList.add(owner.friendList.get(i));
                    }

                    owner.friendAdapter = owner.new FriendListAdapter(owner.emptyList);
                    owner.friendListView.setAdapter(owner.friendAdapter);
                }
            } else {
                if (s.length() == 0)
                    owner.mHandler.sendEmptyMessage(19);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
