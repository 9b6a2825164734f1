/*
 * Converts touch gestures on a WeekView into changes to its fields and calls to its listeners.
 * onScroll locks a gesture to one axis and stores the latest deltas, and onFling drives the view's
 * scroller along the axis onScroll chose; both then request a redraw. Taps and long presses are
 * hit-tested against the view's event rectangles to call its click or long-press listener.
 */
package com.ixririx.minidar.util;

import android.support.v4.view.ViewCompat;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.SoundEffectConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class WeekViewGestureListener extends GestureDetector.SimpleOnGestureListener {
	final WeekView view;

	WeekViewGestureListener(WeekView view) {
		this.view=view;		
	}
	
	@Override
	public boolean onDown(MotionEvent e) {
		// Stopping both scrollers halts any motion still running from an earlier fling before the
		// new gesture is handled.
		view.scroller.forceFinished(true);
		view.secondaryScroller.forceFinished(true);
		return true;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		view.scroller.forceFinished(true); 
		view.secondaryScroller.forceFinished(true);
		if (view.currentFlingDirection == WeekView.Direction.HORIZONTAL) {
			// Horizontal flings start at the current x origin with unbounded x limits and y pinned
			// at 0.
			view.scroller.fling((int) view.currentOrigin.x, 0,
				(int) velocityX, 0, Integer.MIN_VALUE, Integer.MAX_VALUE, 0, 0);
		} else if (view.currentFlingDirection == WeekView.Direction.VERTICAL) {
			// Vertical flings run from 0 down to minus the day's overflow past the view height.
			// E.g. hourHeight 50, headerHeight 40, headerPadding 10 and height 800 give a minimum
			// y of -(1200 + 40 + 20 - 800) = -460.
			view.scroller.fling(0, (int) view.currentOrigin.y,
				0, (int) velocityY, 0, 0, (int) -(view.hourHeight * 24 + view.headerHeight + 2 * view.headerPadding - view.getHeight()), 0);
		}
		
		ViewCompat.postInvalidateOnAnimation(view);
		return true;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		super.onLongPress(e);
		// Only the first hit is reported, so where rectangles overlap, the one later in eventRects
		// wins. Edges are exclusive, so a press exactly on a border hits nothing.
		if (view.eventLongPressListener != null && view.eventRects != null) {
			List<WeekView.EventRect> reversedEventRects = new ArrayList<WeekView.EventRect>(view.eventRects);
			// Reverses a copy, so the stored order of view.eventRects is kept.
			Collections.reverse(reversedEventRects);
			for (WeekView.EventRect event : reversedEventRects) {
				if (event.rectF != null && e.getX() > event.rectF.left && e.getX() < event.rectF.right && e.getY() > event.rectF.top && e.getY() < event.rectF.bottom) {
					view.eventLongPressListener.onEventLongPress(event.originalEvent, event.rectF);
					view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS); 
					return;
				}
			}
		}
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Lock the scroll direction on the first movement.
		if (view.currentScrollDirection== WeekView.Direction.NONE) {
			// Ties go vertical: distanceX 5 and distanceY -5 lock to VERTICAL. The fling direction
			// is set along with the scroll direction, so a later fling keeps the same axis.
			if (Math.abs(distanceX) > Math.abs(distanceY)) {
				view.currentScrollDirection= WeekView.Direction.HORIZONTAL;
				view.currentFlingDirection= WeekView.Direction.HORIZONTAL;
			} else {
				view.currentFlingDirection= WeekView.Direction.VERTICAL;
				view.currentScrollDirection= WeekView.Direction.VERTICAL;
			}
		}

		// Each call overwrites the previous deltas instead of adding to them.
		view.distanceX= distanceX;
		view.distanceY= distanceY;
		view.invalidate();
		return true;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
	
		// Uses the same last-to-first hit test as onLongPress but plays a click sound. Both paths
		// return the superclass result, so the return value does not tell whether an event was
		// hit.
		if (view.eventRects != null && view.eventClickListener != null) {
			List<WeekView.EventRect> reversedEventRects=new ArrayList<WeekView.EventRect>(view.eventRects);
			// Reverses a copy of view.eventRects, just as onLongPress does.
			Collections.reverse(reversedEventRects);
			for (WeekView.EventRect event : reversedEventRects) {
				if (event.rectF != null && e.getX() > event.rectF.left && e.getX() < event.rectF.right && e.getY() > event.rectF.top && e.getY() < event.rectF.bottom) {
					view.eventClickListener.onEventClick(event.originalEvent, event.rectF);
					view.playSoundEffect(SoundEffectConstants.CLICK);
					return super.onSingleTapConfirmed(e);
				}
			}
		}
		return super.onSingleTapConfirmed(e);
	}
}
