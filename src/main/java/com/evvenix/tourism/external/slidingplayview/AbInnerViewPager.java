/*
 * A horizontal pager whose page changes run through a fixed-duration scroller, placed into
 * ViewPager's private scroller field by reflection in both constructors. While a finger drags, the
 * gesture listener compares horizontal and vertical travel and tells any registered parent
 * ScrollView or ListView whether it may intercept the touch. Parents are only affected once they
 * are registered through the two setters; with none set, the direction check only changes this
 * pager's own interception result.
 */
package com.evvenix.tourism.external.slidingplayview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ListView;
import android.widget.ScrollView;

import java.lang.reflect.Field;

/**
 *	扩展的ViewPager.
 */
public class AbInnerViewPager extends ViewPager{
	//手势监听
	private GestureDetector mGestureDetector = null;
	//所属的ScrollView
	private ScrollView parentScrollView = null;
	//所属的ListView
	private ListView parentListView = null;
	
	public AbInnerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGestureDetector = new GestureDetector(context, new ScrollGestureListener());  
		setFadingEdgeLength(0);
		// Runs after super() has built ViewPager's own scroller, so that default is overwritten
		// and page changes take FixedDurationScroller's fixed duration.
		mScroller();
	}
	
	public AbInnerViewPager(Context context) {
		super(context);
		mGestureDetector = new GestureDetector(context, new ScrollGestureListener());  
		setFadingEdgeLength(0);
		mScroller();
	}
	
	/**
	 * 设置滚动的速度
	 */
	public void mScroller(){
        try{
            Field mScroller = null;
            // Looks up ViewPager's private field by name; if the lookup or the assignment throws,
            // the catch blocks do nothing and the default scroller stays in place.
            mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            FixedDurationScroller scroller = new FixedDurationScroller(this.getContext(),new AccelerateDecelerateInterpolator());
            mScroller.set(this, scroller);
        }catch(NoSuchFieldException e){
        }catch(IllegalArgumentException e){
        }catch(IllegalAccessException e){
        }
    }	
	
	@Override  
	public boolean onInterceptTouchEvent(MotionEvent ev) {  
	    // The non-short-circuit & makes the gesture detector see every event, even when super
	    // returns false, so parent locking still updates; the pager intercepts only when both
	    // agree.
	    return super.onInterceptTouchEvent(ev) & mGestureDetector.onTouchEvent(ev);  
	}  

	/**
	 * 功能描述：是否把滚动事件分发给父控件.
	 */
	private void setParentScrollAble(boolean flag){  
		if(parentScrollView != null){
			// The flag is inverted because letting the parent scroll means not disallowing its
			// interception.
			parentScrollView.requestDisallowInterceptTouchEvent(!flag);  
		}
		if(parentListView != null){
			parentListView.requestDisallowInterceptTouchEvent(!flag); 
		}
	}  	
	
	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{  
		  
	    @Override  
	    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {  
	    	//如果是横向滑动则由ViewPager处理，禁止父控件拦截  
            if (Math.abs(distanceX) >= Math.abs(distanceY)) {
            	// For example distanceX 12 and distanceY 5 count as horizontal, and equal
            	// distances also count as horizontal.
            	setParentScrollAble(false);    
                return true;  
            }  
            //如果是竖向滑动则交由父控件处理	        
            setParentScrollAble(true);  
            // Returning false makes the intercept result in onInterceptTouchEvent false, leaving
            // the vertical drag to the parent.
            return false;  
	   }
	    
	} 	
	
	public void setParentScrollView(ScrollView parentScrollView) {
		this.parentScrollView = parentScrollView;
	}
	
	public void setParentListView(ListView parentListView) {
		this.parentListView = parentListView;
	}
	
}
