/*
 * An ImageView drawn through one shared Matrix sits under a ClipBorderView overlay. Drag, pinch
 * and rotate all post changes onto that matrix and then call fitToWindow, which grows and shifts
 * the picture back until it covers clipRect. onSizeChanged computes clipRect, so setSourceImage
 * builds the start matrix only when the view is already measured; otherwise onSizeChanged does it.
 * getBitmap replays the same matrix onto a canvas offset by the window's corner. onDestory
 * releases the bitmap, after which the other entry points return early.
 */
package com.evvenix.tourism.external.clipview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Crop view: the picture can be dragged, pinched and rotated under a fixed square window in the
 * middle, and getBitmap returns what the window covers. The picture never leaves a gap inside the
 * window.
 */
public class ClipLayout extends RelativeLayout {

	private final ImageView imageView;
	private final ClipBorderView borderView;
	/**
	 * This matrix alone decides where the picture sits. Every gesture posts onto it, and both the
	 * ImageView and getBitmap read it.
	 */
	private final Matrix matrix = new Matrix();
	/**
	 * Set in onSizeChanged and empty before the first layout, which is why matrix setup waits for
	 * a size.
	 */
	private final RectF clipRect = new RectF();
	private final ScaleGestureDetector scaleDetector;
	private Bitmap source;
	/**
	 * Centre of the touching fingers at the last event, in view pixels. It is valid only while
	 * lastPointerCount matches the current finger count.
	 */
	private float lastX, lastY;
	/**
	 * 0 means no gesture in progress, which forces the next event to take a fresh start point.
	 */
	private int lastPointerCount = 0;

	public ClipLayout(Context context) {
		this(context, null);
	}

	public ClipLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		// Added after the image so that it draws on top and shades it.
		borderView = new ClipBorderView(context);
		addView(borderView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// Scales about the pinch focus. fitToWindow then undoes any shrink below the
				// window, so zooming out stops once the picture just covers it.
				matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
				fitToWindow();
				return true;
			}
		});
	}

	/**
	 * Shows the picture to crop, scaled so that it just covers the window. The window is laid
	 * out by this view itself, so the activity's window is not needed for it.
	 */
	public void setSourceImage(Bitmap bitmap, Window window) {
		source = bitmap;
		imageView.setImageBitmap(bitmap);
		// Before the first layout, clipRect is still empty. In that case onSizeChanged calls
		// resetMatrix once sizes are known.
		if (getWidth() > 0) {
			resetMatrix();
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The window is a square of 80% of the narrower side, in the centre.
		float side = Math.min(w, h) * 0.8f;
		// Example: with w=1000 and h=1600, side is 800 and clipRect becomes (100,400)-(900,1200).
		clipRect.set((w - side) / 2f, (h - side) / 2f, (w + side) / 2f, (h + side) / 2f);
		// The overlay reads clipRect in onDraw, so it must redraw once the rectangle moves.
		borderView.invalidate();
		if (source != null) {
			// A new size re-fits the picture from scratch, dropping any zoom, drag or rotation
			// done so far.
			resetMatrix();
		}
	}

	/**
	 * Requires a source and a non-empty clipRect. Using the larger ratio makes the shorter side
	 * fill the window while the other side overflows, then the picture is centred. Example: a
	 * 400x200 bitmap in an 800 window gives ratios 2 and 4, so the scale is 4 and the picture is
	 * 1600x800, shifted by (centerX-800, centerY-400).
	 */
	private void resetMatrix() {
		matrix.reset();
		float scale = Math.max(clipRect.width() / source.getWidth(), clipRect.height() / source.getHeight());
		matrix.postScale(scale, scale);
		matrix.postTranslate(clipRect.centerX() - source.getWidth() * scale / 2f,
				clipRect.centerY() - source.getHeight() * scale / 2f);
		imageView.setImageMatrix(matrix);
	}

	public void rotate(float degrees) {
		// Before a picture is set there is nothing to rotate.
		if (source == null) {
			return;
		}
		// Rotating about the window centre keeps the part in view in place.
		matrix.postRotate(degrees, clipRect.centerX(), clipRect.centerY());
		fitToWindow();
	}

	/**
	 * Enlarges and moves the picture as needed, so it covers the whole window.
	 */
	private void fitToWindow() {
		RectF bounds = new RectF(0, 0, source.getWidth(), source.getHeight());
		// Maps the bitmap's full rectangle through the matrix to get its on-screen bounding box.
		matrix.mapRect(bounds);
		// A ratio above 1 means the picture is narrower or shorter than the window. Example:
		// bounds 600 wide against an 800 window give 1.33, so the picture grows by that much about
		// the window centre.
		float scale = Math.max(clipRect.width() / bounds.width(), clipRect.height() / bounds.height());
		if (scale > 1f) {
			matrix.postScale(scale, scale, clipRect.centerX(), clipRect.centerY());
			// Every edge moved with the scale, so the bounds are mapped again before checking for
			// gaps.
			bounds.set(0, 0, source.getWidth(), source.getHeight());
			matrix.mapRect(bounds);
		}
		float dx = 0, dy = 0;
		// After the scale step the picture is at least as wide as the window, so at most one side
		// can show a gap and the else is enough. Example: bounds.left 120 against clipRect.left
		// 100 gives dx -20.
		if (bounds.left > clipRect.left) {
			dx = clipRect.left - bounds.left;
		} else if (bounds.right < clipRect.right) {
			dx = clipRect.right - bounds.right;
		}
		if (bounds.top > clipRect.top) {
			dy = clipRect.top - bounds.top;
		} else if (bounds.bottom < clipRect.bottom) {
			dy = clipRect.bottom - bounds.bottom;
		}
		matrix.postTranslate(dx, dy);
		// The matrix is handed to the ImageView again so that it redraws with the new values.
		imageView.setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (source == null) {
			// Without a picture the event is not consumed, so it can reach views behind.
			return false;
		}
		// Each event goes to the pinch detector first, and the drag code below handles the same
		// event, so a pinch also pans with the moving finger centre.
		scaleDetector.onTouchEvent(event);
		// The drag follows the centre of all fingers; it restarts when a finger is added or lifted.
		float x = 0, y = 0;
		int count = event.getPointerCount();
		for (int i = 0; i < count; i++) {
			x += event.getX(i);
			y += event.getY(i);
		}
		x /= count;
		y /= count;
		// Re-anchoring on a count change prevents a jump when a finger lands or lifts. Example:
		// one finger at (100,100) plus a new one at (300,100) moves the centre to (200,100), and
		// that leap is not applied as a drag.
		if (count != lastPointerCount) {
			lastX = x;
			lastY = y;
			lastPointerCount = count;
		}
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			matrix.postTranslate(x - lastX, y - lastY);
			fitToWindow();
			lastX = x;
			lastY = y;
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Clearing the count makes the next touch take a fresh anchor.
			lastPointerCount = 0;
			break;
		}
		// Consuming every event keeps the rest of the gesture coming to this view.
		return true;
	}

	/**
	 * The part of the picture inside the window, at the size it has on screen.
	 */
	public Bitmap getBitmap() {
		if (source == null) {
			return null;
		}
		// The output has the window's on-screen size, not the source's resolution. An 800-pixel
		// window gives an 800x800 result however large the bitmap is.
		Bitmap result = Bitmap.createBitmap((int) clipRect.width(), (int) clipRect.height(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		// Shifting by the window's top-left corner puts that corner at the result's origin, so
		// drawing with the view's matrix reproduces exactly what the window shows.
		canvas.translate(-clipRect.left, -clipRect.top);
		// Bitmap filtering smooths the picture where the matrix scales or rotates it.
		canvas.drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
		return result;
	}

	public void onDestory() {
		// The ImageView lets go of the bitmap before it is recycled, so the view never draws a
		// recycled bitmap.
		imageView.setImageBitmap(null);
		if (source != null && !source.isRecycled()) {
			source.recycle();
		}
		// With source null, touches, rotate and getBitmap all return early.
		source = null;
	}

	/**
	 * Darkens everything outside the window and outlines the window.
	 */
	private class ClipBorderView extends View {
		private final Paint shadePaint = new Paint();
		private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Path shadePath = new Path();

		ClipBorderView(Context context) {
			super(context);
			// ARGB colour whose alpha byte 0xAA leaves the shade partly transparent, so the
			// picture shows through it.
			shadePaint.setColor(0xAA000000);
			borderPaint.setColor(Color.WHITE);
			borderPaint.setStyle(Paint.Style.STROKE);
			// Two density-independent pixels, converted to device pixels.
			borderPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			shadePath.reset();
			// With even-odd fill, the window rectangle inside the full-view rectangle is left
			// unfilled, so only the area around the window is shaded.
			shadePath.setFillType(Path.FillType.EVEN_ODD);
			shadePath.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
			shadePath.addRect(clipRect, Path.Direction.CW);
			canvas.drawPath(shadePath, shadePaint);
			canvas.drawRect(clipRect, borderPaint);
		}
	}
}
