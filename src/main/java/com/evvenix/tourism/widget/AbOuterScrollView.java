/*
 * A ScrollView that takes over a touch gesture only when its normal interception logic and its
 * gesture detector both agree. The detector agrees only for drags that are at least as vertical as
 * they are horizontal. Mostly horizontal drags therefore stay with the child views.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class AbOuterScrollView extends ScrollView {
	private GestureDetector mGestureDetector;

	public AbOuterScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context,
				new ScrollGestureListener());
		setFadingEdgeLength(0);
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {
		public ScrollGestureListener() {
			super();
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
				float distanceY) {
			if (distanceY > 0) {

			} else if (distanceY == 0) {

			} else {

			}
			if (Math.abs(distanceY) >= Math.abs(distanceX)) {
				return true;
			}
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		// The non-short-circuit & evaluates both sides, so the gesture detector sees every event,
		// including the down event it needs to track scrolls.
		return super.onInterceptTouchEvent(e)
				& mGestureDetector.onTouchEvent(e);
	}
}
