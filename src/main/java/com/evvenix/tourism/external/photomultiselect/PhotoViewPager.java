/*
 * A ViewPager whose touch interception catches IllegalArgumentException, prints its stack trace
 * and reports no interception, so the event continues to the child view.
 */
package com.evvenix.tourism.external.photomultiselect;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class PhotoViewPager extends ViewPager {
	public PhotoViewPager(Context context) {
		super(context);
	}
	public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		try {
			return super.onInterceptTouchEvent(ev);
		} catch (IllegalArgumentException e) {
            e.printStackTrace();
		}
		return false;
	}
}
