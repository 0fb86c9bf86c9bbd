/*
 * Keeps a checked flag and adds state_checked to its drawable state while the flag is set, so
 * state-list drawables for the image or background follow it.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageView;

/**
 * ImageView that takes part in the checked state of its list row: its drawables get the checked
 * state, so a selector can show the picked photo.
 */
public class CheckableImageView extends ImageView implements Checkable {

	private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};

	private boolean checked = false;

	public CheckableImageView(Context context) {
		super(context);
	}

	public CheckableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public int[] onCreateDrawableState(int extraSpace) {
		// Asks for one extra slot, which mergeDrawableStates fills with state_checked.
		final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
		if (isChecked()) {
			mergeDrawableStates(drawableState, CHECKED_STATE_SET);
		}
		return drawableState;
	}

	@Override
	public void setChecked(boolean checked) {
		// Setting the same value again skips refreshDrawableState and so avoids a needless redraw.
		if (this.checked != checked) {
			this.checked = checked;
			refreshDrawableState();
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
