/*
 * A RecyclerView that decides on every touch whether its parent may intercept the gesture. Below
 * API 14 it always forbids interception. From API 14 on, each event goes to a gesture detector
 * that judges the scroll direction and blocks or releases the parent to match. The listener and
 * setParentScrollAble work together on getParent().
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 
 ********************************************************************
 *类名称：AbsReyclerView
 *类描述：  解决reyclerview可能会和兄弟控件滑动事件冲突bug 使用方法parent.requestDisallowInterceptTouchEvent(false)
 ********************************************************************
 */
public class AbsReyclerView extends RecyclerView {
	private GestureDetector mGestureDetector;
  public AbsReyclerView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mGestureDetector = new GestureDetector(context,new TouchGestureListener());
  }

  public AbsReyclerView(Context context) {
    super(context);
    mGestureDetector = new GestureDetector(context,new TouchGestureListener());
  }
  
  @Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (Build.VERSION.SDK_INT < 14) {
			setParentScrollAble(false);
		} else {
			mGestureDetector.onTouchEvent(ev);
		}
		return super.dispatchTouchEvent(ev);
	}


	/**
	 * Inverts its argument: passing false asks the parent not to intercept, and passing true lets
	 * the parent intercept again.
	 */
	private void setParentScrollAble(boolean flag) {
		getParent().requestDisallowInterceptTouchEvent(!flag);
	}

	class TouchGestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			// Horizontal movement wins ties. For example distanceX 12 and distanceY 5 keeps the
			// gesture here, while distanceX 3 and distanceY 9 hands it back to the parent.
			if (Math.abs(distanceX) >= Math.abs(distanceY)) {
				setParentScrollAble(false);
				return true;
			} else {
				setParentScrollAble(true);
			}
			return false;
		}
	}

}
