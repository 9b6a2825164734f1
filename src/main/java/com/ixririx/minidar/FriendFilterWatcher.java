package com.ixririx.minidar;

import android.text.Editable;
import android.text.TextWatcher;

import com.ixririx.minidar.util.HangulMatcher;

class FriendFilterWatcher implements TextWatcher {
    FriendFilterWatcher(CalendarInfoActivity calendarInfoActivity) {
        this.calendarActivity = calendarInfoActivity;
    }

    final CalendarInfoActivity calendarActivity;

    @Override
    public void afterTextChanged(Editable s) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    /**
     * Empty text restores the initial list in the existing adapter. Otherwise friendCandidates is
     * rebuilt from friends, with both strings lowercased before HangulMatcher compares them, and a
     * new adapter is set on every change.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try{
            if(s.length() == 0){
                calendarActivity.setInitFriendList();
                calendarActivity.friendAdapter.notifyDataSetChanged();
            }else{
                calendarActivity.friendCandidates.clear();
                for(int i=0; i<calendarActivity.friends.size(); i++){
                    String friendName = calendarActivity.friends.get(i).getName().toString();
                    String searchWord = s.toString();

                    if(HangulMatcher.matchString(friendName.toLowerCase(), searchWord.toLowerCase())){
                        calendarActivity.friendCandidates.add(calendarActivity.friends.get(i));
                    }
                }

                calendarActivity.friendAdapter = calendarActivity.new FriendAdapter(calendarActivity.friendCandidates);
                calendarActivity.shareListView.setAdapter(calendarActivity.friendAdapter);
                calendarActivity.friendAdapter.notifyDataSetChanged();
            }
        }catch(Exception ex){
            ex.printStackTrace();
        }
    }
}
