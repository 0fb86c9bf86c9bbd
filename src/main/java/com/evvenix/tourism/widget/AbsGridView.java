/*
 * A GridView that measures itself to its full content height, so that all rows appear when it is
 * nested inside a scrolling parent.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class AbsGridView extends GridView{

	public AbsGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public AbsGridView(Context context) {
		super(context);
	}

	public AbsGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 重写该方法，达到使GridView适应ScrollView的效果
	 */
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The size is shifted right by two because a MeasureSpec keeps its mode in the top two
		// bits. AT_MOST with this huge bound makes the grid report the height of every row.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE>>2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
