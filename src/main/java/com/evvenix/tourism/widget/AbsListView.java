/*
 * A ListView that lays out every row at its full height, so that the outer scroll view does the
 * scrolling instead of the list.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 *类描述：为解决 listview和scrollview的滑动冲突
 */
public class AbsListView extends ListView {
	
	public AbsListView(Context context) {
		super(context);
	}

	public AbsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public AbsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// MAX_VALUE>>2 is the largest size that fits beside the two mode bits. Under AT_MOST the
		// list measures all its items rather than a single screen.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
