/*
 * A ViewPager that can't be swiped until setPagingEnabled(true); while off, both touch methods
 * return false, so touches pass through and pages change only from code.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoSwipeViewPager extends ViewPager {
	private boolean pagingEnabled = false;

    public NoSwipeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onInterceptTouchEvent(event) : false;
    }
        
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return pagingEnabled ? super.onTouchEvent(event) : false;
    }  

    public void setPagingEnabled(boolean enabled) {
        pagingEnabled = enabled;
    }
}
