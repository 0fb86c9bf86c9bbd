/*
 * Keeps a checked flag for the row, shows it through state_checked in the drawable state, and
 * copies each change to its direct Checkable children.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * LinearLayout row that can be checked; the checked state is passed on to its Checkable children
 * and to its own background.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {

	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	private boolean checked = false;

	public CheckableLinearLayout(Context context) {
		super(context);
	}

	public CheckableLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {
		// Reserves one slot for state_checked, which mergeDrawableStates writes into the array.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// A repeated value changes nothing, so neither the children nor the drawables are touched.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
			// Only direct children are set. A Checkable view nested deeper does not get the state
			// from here.
			for (int i = 0; i < getChildCount(); i++) {
				View child = getChildAt(i);
				if (child instanceof Checkable) {
					((Checkable) child).setChecked(checked);
				}
			}
		}
	}

	@Override
	public boolean isChecked() {
		return checked;
	}

	@Override
	public void toggle() {
		setChecked(!checked);
	}
}
