package com.ixririx.minidar;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FriendListHandler extends Handler {
    final TutorialActivity activity;

    FriendListHandler(TutorialActivity activity) {
        this.activity = activity;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            super.handleMessage(msg);
            // Only what 4 (the recommended users, as FriendClient.recommendFriendList sends them)
            // is handled. msg.obj must be an ArrayList; anything else throws
            // ClassCastException, which is printed and ignored.
            switch (msg.what) {
                case 4:
                    activity.setRecommendFriendList((ArrayList) msg.obj);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
