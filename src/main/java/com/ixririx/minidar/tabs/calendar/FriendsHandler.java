/*
 * Applies results posted as Message codes to FriendsFragment's views: 0 to 2 switch tabs, 4, 18
 * and 19 drive the recommend/search list, 10, 20 and 21 the friend list, and 12, 13, 16 and 17 the
 * pending-response list. Built with the no-argument constructor, it runs on the looper of the
 * thread that created it. Any exception in a case is caught and printed, which can leave that
 * case's updates half applied.
 */
package com.ixririx.minidar.tabs.calendar;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

class FriendsHandler extends Handler {
    final FriendsFragment owner;

    FriendsHandler (FriendsFragment owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        try {
            switch (msg.what) {
                case 0:
                    owner.setTabList();
                    break;
                case 1:
                    owner.setTabRequest();
                    break;
                case 2:
                    owner.setTabWaiting();
                    break;
                case 4:
                    owner.requestProgress.setVisibility(View.GONE);
                    // The first list received is kept; later code 4 messages reuse the cached
                    // recommendList and ignore their payload.
                    if (owner.recommendList == null)
                        owner.recommendList = (ArrayList<UserVO>) msg.obj;
                    owner.searchAdapter = owner.new SearchFriendAdapter(owner.recommendList);
                    owner.requestEmptyText.setVisibility(View.GONE);
                    owner.requestListView.setVisibility(View.VISIBLE);
                    owner.requestListView.setAdapter(owner.searchAdapter);
                    break;
                case 10:
                    owner.friendAdapter = owner.new FriendListAdapter((ArrayList<UserVO>) msg.obj);
                    owner.friendListView.setAdapter(owner.friendAdapter);
                    break;
                case 12:
                    // Code 12 only refreshes; the response list itself must already have been
                    // changed by the sender.
                    owner.responseAdapter.notifyDataSetChanged();
                    if(owner.responseFriends.size() == 0)
                        owner.waitingEmptyText.setVisibility(View.VISIBLE);
                    else
                        owner.waitingEmptyText.setVisibility(View.GONE);
                    break;
                case 13:
                    owner.friendListView.setAdapter(owner.friendAdapter);
                    owner.friendAdapter.notifyDataSetChanged();
                    owner.responseAdapter.notifyDataSetChanged();
                    // Code 13 follows an accepted request: the pending-response count drops by one
                    // and is saved to preferences under response_friend_count.
                    owner.responseCount--;
                    owner.prefsEditor.putInt("response_friend_count", owner.responseCount);
                    owner.prefsEditor.commit();
                    // Only a size above 1 hides the empty layout, so a list with a single entry
                    // still shows it.
                    if(owner.friendList.size() > 1)
                        owner.emptyLayout.setVisibility(View.GONE);
                    else
                        owner.emptyLayout.setVisibility(View.VISIBLE);
                    if(owner.responseFriends.size() == 0)
                        owner.waitingEmptyText.setVisibility(View.VISIBLE);
                    else
                        owner.waitingEmptyText.setVisibility(View.GONE);

                    owner.checkResponseFriend();
                    break;
                case 14:
                    // obj[0] is the target ImageView and obj[1] its Bitmap; a failed cast or bad
                    // entry is swallowed silently.
                    Object[] obj = (Object[]) msg.obj;
                    try {
                        ((ImageView)obj[0]).setImageBitmap((Bitmap)obj[1]);
                    }catch (Exception e) {}
                    break;
                case 16:
                    // Code 16 only starts a fetch of pending responses through FriendClient, with
                    // the fragment's mHandler as the callback target.
                    new FriendClient(owner.context, owner.mHandler).getResponseFriendList();
                    break;
                case 17:
                    // The new ArrayList is replaced at once by the payload list.
                    owner.responseFriends = new ArrayList<UserVO>();
                    owner.responseFriends = (ArrayList<UserVO>) msg.obj;
                    owner.responseAdapter = owner.new ResponseFriendAdapter(owner.responseFriends);
                    owner.waitingListView.setAdapter(owner.responseAdapter);
                    owner.responseAdapter.notifyDataSetChanged();
                    owner.waitingProgress.setVisibility(View.GONE);
                    if(owner.responseFriends.size() == 0)
                        owner.waitingEmptyText.setVisibility(View.VISIBLE);
                    else
                        owner.waitingEmptyText.setVisibility(View.GONE);
                    break;
                case 18:
                    // Code 18 returns to recommend mode: the phonebook is read only while no
                    // recommendList is cached; otherwise the progress bar is just hidden.
                    owner.isRecommendMode = true;
                    owner.isSearching = false;
                    if (owner.recommendList == null) {
                        owner.getPhonebook();
                    } else {
                        owner.requestProgress.setVisibility(View.GONE);
                    }

                    owner.requestNameInput.setText("");
                    break;
                case 19:
                    // Code 19 restores cached recommendations, e.g. after the search box is
                    // emptied on a non-friend tab; with no cache nothing changes.
                    if (owner.recommendList != null) {
                        owner.isRecommendMode = true;
                        owner.searchAdapter = owner.new SearchFriendAdapter(owner.recommendList);
                        owner.requestEmptyText.setVisibility(View.GONE);
                        owner.requestListView.setVisibility(View.VISIBLE);
                        owner.requestListView.setAdapter(owner.searchAdapter);
                    }
                    break;
                case 20:
                    // Code 20 sets needsAdapterSet before rebuilding, the same as the text watcher
                    // does when the search text is cleared.
                    owner.needsAdapterSet = true;
                    owner.setFriendsList();
                    break;
                case 21:
                    owner.friendAdapter.notifyDataSetChanged();
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
