/*
 * Draws a two-state slide switch from bitmaps and moves its thumb under the finger.
 * setImageResource must run first: until the images are set, measuring falls back to
 * CompoundButton, nothing is drawn and touches go to CompoundButton. btnX is the state the methods
 * share. setChecked and the end of a drag snap it to 0 or to mask width minus thumb width, a drag
 * moves it anywhere in between, and onDraw derives the track offset from it.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.CompoundButton;

/**
 * Slide switch drawn from five images: the track (wider than the switch, its on half on the left),
 * the frame drawn over it, the mask giving the switch its shape, and the thumb when released and
 * when pressed. Checked puts the thumb on the right. A tap toggles; a drag ends on the side where
 * the thumb is let go.
 */
public class AbSlidingButton extends CompoundButton {

	private Bitmap bottom, frame, mask, btnNormal, btnPressed;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final PorterDuffXfermode srcIn = new PorterDuffXfermode(PorterDuff.Mode.SRC_IN);

	/**
	 * Left edge of the thumb in pixels, kept between 0 and maxX (mask width minus thumb width).
	 */
	private float btnX;
	private float touchDownX;
	/**
	 * btnX at ACTION_DOWN; drag positions are measured from it, so the thumb keeps its offset
	 * under the finger.
	 */
	private float btnDownX;
	private boolean pressedOnButton = false;
	private boolean dragged = false;
	/**
	 * Pixels a finger may travel before a press counts as a drag rather than a tap.
	 */
	private final int touchSlop;

	public AbSlidingButton(Context context) {
		this(context, null);
	}

	public AbSlidingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	public void setImageResource(int bottomResId, int frameResId, int maskResId, int unpressedResId, int pressedResId) {
		bottom = BitmapFactory.decodeResource(getResources(), bottomResId);
		frame = BitmapFactory.decodeResource(getResources(), frameResId);
		mask = BitmapFactory.decodeResource(getResources(), maskResId);
		btnNormal = BitmapFactory.decodeResource(getResources(), unpressedResId);
		btnPressed = BitmapFactory.decodeResource(getResources(), pressedResId);
		// Re-places the thumb now that sizes are known, since a switch checked before this call
		// had its thumb left at 0; requestLayout follows because onMeasure now takes the mask
		// size.
		btnX = thumbPosition(isChecked());
		requestLayout();
		invalidate();
	}

	private float thumbPosition(boolean checked) {
		if (mask == null || btnNormal == null) {
			return 0;
		}
		return checked ? mask.getWidth() - btnNormal.getWidth() : 0;
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		// CompoundButton's constructor sets the state before the images exist.
		btnX = thumbPosition(checked);
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (mask == null) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		setMeasuredDimension(mask.getWidth(), mask.getHeight());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mask == null || bottom == null || frame == null || btnNormal == null) {
			return;
		}
		// maxX is 0 when the thumb is as wide as the mask, and the track then stays put instead of
		// dividing by zero. Example: mask 100, thumb 40, track 160 gives maxX 60; btnX 0 puts the
		// track at -60, btnX 30 at -30 and btnX 60 at 0.
		int maxX = mask.getWidth() - btnNormal.getWidth();
		// The track moves with the thumb: fully left of the mask at the off end, flush at the on end.
		float trackX = maxX == 0 ? 0 : (btnX / maxX - 1) * (bottom.getWidth() - mask.getWidth());
		// Offscreen layer: the mask goes down first, then SRC_IN keeps the track only where the
		// mask is opaque, and restoring the layer lays the shaped track on the canvas before the
		// frame and thumb are drawn on top.
		int layer = canvas.saveLayer(0, 0, mask.getWidth(), mask.getHeight(), null);
		canvas.drawBitmap(mask, 0, 0, paint);
		paint.setXfermode(srcIn);
		canvas.drawBitmap(bottom, trackX, 0, paint);
		// Cleared so the frame and thumb are drawn normally.
		paint.setXfermode(null);
		canvas.restoreToCount(layer);
		canvas.drawBitmap(frame, 0, 0, paint);
		canvas.drawBitmap(isPressed() && btnPressed != null ? btnPressed : btnNormal, btnX, 0, paint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || mask == null || btnNormal == null) {
			return super.onTouchEvent(event);
		}
		float maxX = mask.getWidth() - btnNormal.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			touchDownX = event.getX();
			btnDownX = btnX;
			dragged = false;
			pressedOnButton = true;
			setPressed(true);
			// Keeps a scrolling parent from taking over the gesture once the finger moves
			// sideways.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!pressedOnButton) {
				break;
			}
			float dx = event.getX() - touchDownX;
			// Once set, dragged stays true until the next ACTION_DOWN, even if the finger comes
			// back within the slop.
			if (Math.abs(dx) > touchSlop) {
				dragged = true;
			}
			if (dragged) {
				// Clamped to the track. Example: btnDownX 0, dx 80, maxX 60 gives btnX 60.
				btnX = Math.max(0, Math.min(maxX, btnDownX + dx));
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setPressed(false);
			if (pressedOnButton && event.getAction() == MotionEvent.ACTION_UP) {
				if (dragged) {
					// The side where the thumb is let go decides. With maxX 60, a release at 31
					// checks the switch, and one at 30 or less unchecks it.
					boolean checked = btnX > maxX / 2;
					if (checked != isChecked()) {
						// setChecked also moves btnX to the matching end.
						setChecked(checked);
					} else {
						// The state is unchanged, so the thumb springs back to the end it came
						// from.
						btnX = thumbPosition(checked);
						invalidate();
					}
				} else {
					// A tap without dragging goes through CompoundButton, which toggles the state
					// and calls any click listener.
					performClick();
				}
			} else {
				// Cancel returns the thumb to the end for the current state.
				btnX = thumbPosition(isChecked());
				invalidate();
			}
			pressedOnButton = false;
			break;
		}
		// Consumes every event so that the rest of the gesture is delivered here.
		return true;
	}
}
