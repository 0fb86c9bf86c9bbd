/*
 * A ViewPager whose swiping can be turned off. While disabled it neither intercepts nor handles
 * touches, so children and the parent get every event. Paging set from code is not affected.
 */
package com.evvenix.tourism.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class BanViewPager extends ViewPager {

	public BanViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	private boolean scrollEnabled = true;

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			return super.onTouchEvent(ev);
		} else {
			// Not consuming the down event means this view receives no further events of that
			// gesture.
			return false;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (scrollEnabled) {
			return super.onInterceptTouchEvent(ev);
		} else {
			return false;
		}
	}

	/**
	 * The new setting is checked on the next touch event, so a gesture already in progress may see
	 * the change midway.
	 */
	public void setScrollEnabled(boolean enabled) {
		this.scrollEnabled = enabled;
	}

}
