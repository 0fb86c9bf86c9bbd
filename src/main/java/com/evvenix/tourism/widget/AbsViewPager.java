/*
 * A ViewPager that never intercepts touches from its children, so an inner pager or a scrolling
 * child gets the whole gesture. The pager pages only on touches that no child consumes.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 
 ********************************************************************
 * @Title: AbsViewPager
 * @Description: 解决viewpager里嵌套viewpager的滑动冲突
 ********************************************************************
 */
public class AbsViewPager extends ViewPager {
	public AbsViewPager(Context context) {
		super(context);
	}

	public AbsViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}
}
