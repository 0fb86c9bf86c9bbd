/*
 * Divides its height into equal rows, one per letter, and draws each letter centred in its row. A
 * touch maps its y to a row and reports that row's letter through the listener only when the row
 * changes. choose holds the highlighted row, or -1 when none, and the shaded background lasts from
 * the down event until up or cancel.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical index bar of letters (A to Z unless set otherwise). Touching or sliding over it
 * reports each letter the finger reaches; the bar is shaded while touched.
 */
public class MyLetterListView extends View {

	public interface OnLetterChangedListener {
		void onLetterChanged(String s);
	}

	private String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
			"N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
	private OnLetterChangedListener listener;
	/**
	 * Row highlighted under the finger; -1 when no finger is down.
	 */
	private int choose = -1;
	private boolean showBackground = false;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyLetterListView(Context context) {
		super(context);
	}

	public MyLetterListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnTouchingLetterChangedListener(OnLetterChangedListener listener) {
		this.listener = listener;
	}

	/**
	 * letters must not be null, since onDraw and onTouchEvent read its length; an empty array
	 * draws nothing and takes no touches.
	 */
	public void setLetters(String[] letters) {
		this.letters = letters;
		choose = -1;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (showBackground) {
			canvas.drawColor(0x40000000);
		}
		if (letters.length == 0) {
			return;
		}
		int width = getWidth();
		float singleHeight = (float) getHeight() / letters.length;
		// Text fills 80 percent of a row but is capped at 14 sp. Example: a 520 px bar with 26
		// letters has 20 px rows and 16 px text, unless 14 sp is smaller.
		paint.setTextSize(Math.min(singleHeight * 0.8f, 14 * getResources().getDisplayMetrics().scaledDensity));
		for (int i = 0; i < letters.length; i++) {
			paint.setColor(i == choose ? 0xFF3399FF : Color.GRAY);
			paint.setFakeBoldText(i == choose);
			float x = width / 2f - paint.measureText(letters[i]) / 2f;
			// Moving the baseline by half of ascent plus descent centres the glyphs vertically in
			// the row.
			float y = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
			canvas.drawText(letters[i], x, y, paint);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (letters.length == 0) {
			return false;
		}
		// Example: height 520, 26 letters and y 130 give row 6. Sliding below the bar gives an
		// index of length or more, which choose ignores.
		int index = (int) (event.getY() / getHeight() * letters.length);
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			showBackground = true;
			choose(index);
			break;
		case MotionEvent.ACTION_MOVE:
			choose(index);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			showBackground = false;
			choose = -1;
			invalidate();
			break;
		}
		return true;
	}

	private void choose(int index) {
		// Reports a letter only when the row changes, so sliding within one row fires once.
		if (index != choose && index >= 0 && index < letters.length) {
			choose = index;
			if (listener != null) {
				listener.onLetterChanged(letters[index]);
			}
		}
		// Redraws even when the row is unchanged, which on ACTION_DOWN is what brings up the
		// shaded background.
		invalidate();
	}
}
