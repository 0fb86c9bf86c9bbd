/*
 * Scroller that ignores any requested duration and runs every scroll for the fixed duration field,
 * using the interpolator given at construction.
 */
package com.evvenix.tourism.external.slidingplayview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 *	扩展的Scroller.
 */
public class FixedDurationScroller extends Scroller {
	
	private int duration = 400;
	
    public FixedDurationScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }
    
    @Override
    public void startScroll(int x, int y, int dx, int dy, int duration) {
        // The caller's duration argument is discarded in favour of the field.
        super.startScroll(x, y, dx, dy, this.duration);
    }
    
    @Override
    public void startScroll(int x, int y, int dx, int dy) {
        super.startScroll(x, y, dx, dy, this.duration);
    }    
}
