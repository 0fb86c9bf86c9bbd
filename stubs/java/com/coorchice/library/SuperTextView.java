// Stand-in for SuperTextView 2.x (com.coorchice.library): a TextView that also draws a state drawable at a set size,
// in its middle for mode 4 (CENTER), else at its left edge.
package com.coorchice.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

	private static final int CENTER = 4;

	private Drawable drawable;
	private int stateDrawableMode;
	private float drawableWidth;
	private float drawableHeight;

	public SuperTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SuperTextView setDrawable(int drawableRes) {
		drawable = ContextCompat.getDrawable(getContext(), drawableRes);
		invalidate();
		return this;
	}

	public SuperTextView setStateDrawableMode(int mode) {
		stateDrawableMode = mode;
		invalidate();
		return this;
	}

	public SuperTextView setDrawableWidth(float drawableWidth) {
		this.drawableWidth = drawableWidth;
		invalidate();
		return this;
	}

	public SuperTextView setDrawableHeight(float drawableHeight) {
		this.drawableHeight = drawableHeight;
		invalidate();
		return this;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (drawable != null) {
			float width = drawableWidth > 0 ? drawableWidth : drawable.getIntrinsicWidth();
			float height = drawableHeight > 0 ? drawableHeight : drawable.getIntrinsicHeight();
			// Every mode but CENTER lands at the left padding here; the library places its top,
			// right, bottom and other modes at their own edges.
			float left = stateDrawableMode == CENTER ? (getWidth() - width) / 2 : getPaddingLeft();
			float top = (getHeight() - height) / 2;
			drawable.setBounds((int) left, (int) top, (int) (left + width), (int) (top + height));
			drawable.draw(canvas);
		}
	}
}
