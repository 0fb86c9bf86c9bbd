/*
 * Draws a faint full ring and a brighter, rounded 90-degree arc whose start angle advances with
 * elapsed uptime. Each onDraw schedules the next frame while the view is visible. Because the step
 * comes from the real time between frames, the turn rate holds when frames are late. lastTime == 0
 * means no frame has been timed yet.
 */
package com.evvenix.tourism.widget.progressbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Indeterminate progress shown as an arc that keeps turning round a faint circle while the view
 * is visible.
 */
public class ProgressWheel extends View {

	// Degrees the arc turns per second.
	private static final float SPEED = 270f;
	private static final float ARC_LENGTH = 90f;

	private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF bounds = new RectF();
	private final int defaultSize;
	private float angle = 0f;
	private long lastTime = 0;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		// The wanted size is 28dp, used unless the parent dictates another size.
		defaultSize = (int) (28 * density);
		float stroke = 3 * density;
		rimPaint.setStyle(Paint.Style.STROKE);
		rimPaint.setStrokeWidth(stroke);
		rimPaint.setColor(0x44FFFFFF);
		barPaint.setStyle(Paint.Style.STROKE);
		barPaint.setStrokeWidth(stroke);
		barPaint.setStrokeCap(Paint.Cap.ROUND);
		barPaint.setColor(0xFFFFFFFF);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(resolveSize(defaultSize, widthMeasureSpec), resolveSize(defaultSize, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The ring fits the smaller side, is centred along the other, and is inset by the stroke
		// width so the stroke is not clipped. Example: w 100, h 60 and stroke 6 give bounds 26,6
		// to 74,54.
		float size = Math.min(w, h);
		float inset = barPaint.getStrokeWidth();
		float left = (w - size) / 2f + inset;
		float top = (h - size) / 2f + inset;
		bounds.set(left, top, left + size - 2 * inset, top + size - 2 * inset);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		long now = SystemClock.uptimeMillis();
		if (lastTime != 0) {
			// Example: a 16 ms gap at 270 degrees per second adds 4.32 degrees; the modulo keeps
			// the angle below 360.
			angle = (angle + SPEED * (now - lastTime) / 1000f) % 360f;
		}
		lastTime = now;
		canvas.drawArc(bounds, 0, 360, false, rimPaint);
		// drawArc measures from the 3 o'clock position, so subtracting 90 puts the arc's start at
		// the top when angle is 0.
		canvas.drawArc(bounds, angle - 90, ARC_LENGTH, false, barPaint);
		if (getVisibility() == VISIBLE) {
			// Each frame requests the next one, so the animation runs only while the view is drawn
			// and visible.
			postInvalidateOnAnimation();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// The turn restarts from the current angle instead of jumping by the time spent hidden.
		lastTime = 0;
		if (visibility == VISIBLE) {
			invalidate();
		}
	}
}
