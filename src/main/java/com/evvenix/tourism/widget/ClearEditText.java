/*
 * Shows a clear icon at the right end of the field while the field has focus and holds text, and
 * empties the field when a tap ends on that icon. updateClearIcon runs on every text change and
 * every focus change. It swaps only the right compound drawable and keeps the other three as they
 * are.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * EditText with a clear button at its right end, shown while it has focus and holds text. The
 * button is the right compound drawable of the layout, or the platform's clear icon when none is
 * given.
 */
public class ClearEditText extends EditText {

	/**
	 * The icon is kept while hidden so it can be put back; its bounds set the width of the tap
	 * area.
	 */
	private Drawable clearDrawable;

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// Index 2 is the right drawable in the left, top, right, bottom array.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
			// A drawable with no bounds draws nothing, so the platform icon gets a square 1.5
			// times the text size, for example 30 px for 20 px text.
			int size = (int) (getTextSize() * 1.5f);
			clearDrawable.setBounds(0, 0, size, size);
		}
		updateClearIcon();
	}

	private void updateClearIcon() {
		// The constructor of TextView already reports text changes, before clearDrawable is set.
		if (clearDrawable == null) {
			return;
		}
		boolean visible = hasFocus() && length() > 0;
		Drawable[] drawables = getCompoundDrawables();
		setCompoundDrawables(drawables[0], drawables[1], visible ? clearDrawable : null, drawables[3]);
	}

	@Override
	protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
		super.onTextChanged(text, start, lengthBefore, lengthAfter);
		updateClearIcon();
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		updateClearIcon();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A tap that ends on the clear button empties the field.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
			// The hit area runs leftwards from the inner edge of the right padding by the icon
			// width. Example: width 400, paddingRight 10 and an icon 30 wide accept x from 360 to
			// 390.
			int right = getWidth() - getPaddingRight();
			if (event.getX() <= right && event.getX() >= right - clearDrawable.getBounds().width()) {
				setText("");
			}
		}
		// EditText still gets the event, so focus and cursor handling go on after the field is
		// cleared.
		return super.onTouchEvent(event);
	}
}
