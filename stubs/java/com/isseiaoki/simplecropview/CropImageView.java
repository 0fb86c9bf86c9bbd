// Stand-in for SimpleCropView 1.1.x's CropImageView: an ImageView that shades all but a crop frame (a rectangle of
// the set ratio, or a circle) over the shown image; the frame can be dragged, and getCroppedBitmap() cuts the
// image to it (CIRCLE also clears the corners outside the circle).
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class CropImageView extends ImageView {

	public enum CropMode {
		/** The ratio set by setCustomRatio (1:1 until then). */
		CUSTOM,
		/** A circular frame; the cropped bitmap is a circle. */
		CIRCLE,
		/** A circular frame; the cropped bitmap is the square around it. */
		CIRCLE_SQUARE
	}

	private CropMode cropMode = CropMode.CUSTOM;
	private int ratioX = 1;
	private int ratioY = 1;
	/** The frame in view coordinates; null until drawn over an image. */
	private RectF frame;
	private float lastX;
	private float lastY;
	private final Paint overlayPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * The library also sets its crop mode, colours and frame from its own XML attributes; this
	 * stub reads none, so every view starts as set below.
	 */
	public CropImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		overlayPaint.setColor(0xBB000000);
		framePaint.setColor(0xFFFFFFFF);
		framePaint.setStyle(Paint.Style.STROKE);
		framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
	}

	public void setCustomRatio(int ratioX, int ratioY) {
		cropMode = CropMode.CUSTOM;
		this.ratioX = ratioX;
		this.ratioY = ratioY;
		resetFrame();
	}

	public void setCropMode(CropMode mode) {
		cropMode = mode;
		resetFrame();
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		resetFrame();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		resetFrame();
	}

	private void resetFrame() {
		frame = null;
		invalidate();
	}

	private boolean isCircle() {
		return cropMode == CropMode.CIRCLE || cropMode == CropMode.CIRCLE_SQUARE;
	}

	/** Where the image is drawn, in view coordinates. */
	private RectF imageRect() {
		RectF rect = new RectF(getDrawable().getBounds());
		getImageMatrix().mapRect(rect);
		rect.offset(getPaddingLeft(), getPaddingTop());
		return rect;
	}

	/** The largest frame of the mode's ratio that fits the image, in its middle. */
	private RectF initialFrame() {
		RectF image = imageRect();
		float rx = cropMode == CropMode.CUSTOM ? ratioX : 1;
		float ry = cropMode == CropMode.CUSTOM ? ratioY : 1;
		float width = image.width();
		float height = width * ry / rx;
		if (height > image.height()) {
			height = image.height();
			width = height * rx / ry;
		}
		return new RectF(image.centerX() - width / 2, image.centerY() - height / 2,
				image.centerX() + width / 2, image.centerY() + height / 2);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (getDrawable() == null) {
			return;
		}
		if (frame == null) {
			frame = initialFrame();
		}
		Path shade = new Path();
		shade.setFillType(Path.FillType.EVEN_ODD);
		shade.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
		if (isCircle()) {
			shade.addCircle(frame.centerX(), frame.centerY(), frame.width() / 2, Path.Direction.CW);
		} else {
			shade.addRect(frame, Path.Direction.CW);
		}
		canvas.drawPath(shade, overlayPaint);
		if (isCircle()) {
			canvas.drawCircle(frame.centerX(), frame.centerY(), frame.width() / 2, framePaint);
		} else {
			canvas.drawRect(frame, framePaint);
		}
	}

	/** Dragging moves the frame, kept inside the image. */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only moving is handled in this stub; the library also resizes the frame when a corner
		// handle is dragged, keeping the mode's ratio.
		if (frame == null) {
			return false;
		}
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastX = event.getX();
				lastY = event.getY();
				break;
			case MotionEvent.ACTION_MOVE:
				RectF image = imageRect();
				float dx = Math.max(image.left - frame.left, Math.min(image.right - frame.right, event.getX() - lastX));
				float dy = Math.max(image.top - frame.top, Math.min(image.bottom - frame.bottom, event.getY() - lastY));
				frame.offset(dx, dy);
				lastX = event.getX();
				lastY = event.getY();
				invalidate();
				break;
		}
		return true;
	}

	/** The part of the image inside the frame, at the image's own scale; null before an image is shown. */
	public Bitmap getCroppedBitmap() {
		if (frame == null) {
			return null;
		}
		Matrix toView = new Matrix(getImageMatrix());
		toView.postTranslate(getPaddingLeft(), getPaddingTop());
		Matrix toImage = new Matrix();
		toView.invert(toImage);
		RectF crop = new RectF(frame);
		toImage.mapRect(crop);

		Bitmap cropped = Bitmap.createBitmap(Math.round(crop.width()), Math.round(crop.height()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cropped);
		canvas.translate(-crop.left, -crop.top);
		getDrawable().draw(canvas);
		if (cropMode != CropMode.CIRCLE) {
			return cropped;
		}
		Bitmap circle = Bitmap.createBitmap(cropped.getWidth(), cropped.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas circleCanvas = new Canvas(circle);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		circleCanvas.drawCircle(circle.getWidth() / 2f, circle.getHeight() / 2f, Math.min(circle.getWidth(), circle.getHeight()) / 2f, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		circleCanvas.drawBitmap(cropped, 0, 0, paint);
		cropped.recycle();
		return circle;
	}
}
