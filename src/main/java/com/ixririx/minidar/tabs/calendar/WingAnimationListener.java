/*
 * When the wing animation starts, sets the icon from the event's current wing flag: the off icon
 * when not winged, else one of two on icons chosen by RecommendFragment.isNowDay.
 */
package com.ixririx.minidar.tabs.calendar;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.ImageView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;

class WingAnimationListener extends AnimatorListenerAdapter {
    final RecommendFragment.ItemClickHandler owner;
    final ImageView icon;
    /**
     * item is read when the animation starts, not when the listener is built.
     */
    final Event item;

    WingAnimationListener (RecommendFragment.ItemClickHandler owner, ImageView icon, Event item) {
        super();
        this.owner = owner;
        this.icon = icon;
        this.item = item;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        icon.setImageResource(!item.isWing() ? R.drawable.up_icon_off : RecommendFragment.isNowDay() ? R.drawable.up_icon_on_0 : R.drawable.up_icon_on_2);
    }
}
