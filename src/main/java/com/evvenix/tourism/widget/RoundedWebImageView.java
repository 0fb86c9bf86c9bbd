/*
 * Clips everything ImageView draws to a circle: onSizeChanged rebuilds the path for each new size,
 * and onDraw applies it around the normal drawing.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView drawn as a circle, for avatars: the picture is clipped to the largest circle centred in
 * the view.
 */
public class RoundedWebImageView extends ImageView {

	private final Path clipPath = new Path();

	public RoundedWebImageView(Context context) {
		super(context);
	}

	public RoundedWebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Reset so the circle for the old size is not kept in the path as well.
		clipPath.reset();
		// The radius is half the shorter side; a 200 by 120 view gets a circle of radius 60
		// centred at (100, 60).
		clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int save = canvas.save();
		canvas.clipPath(clipPath);
		super.onDraw(canvas);
		// Restoring removes the clip, so later drawing on this canvas is not cut.
		canvas.restoreToCount(save);
	}
}
