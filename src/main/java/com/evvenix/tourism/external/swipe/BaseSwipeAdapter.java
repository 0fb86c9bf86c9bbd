/*
 * getView decides whether to build a row or reuse one, and keeps itemManager told which position
 * each row view now stands for. Subclasses supply only the two abstract steps, and the open-state
 * queries go through the same manager.
 */
package com.evvenix.tourism.external.swipe;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * List adapter whose rows contain a SwipeLayout. Subclasses build a row in generateView and fill
 * it in fillValues; which rows are open is kept by a SwipeConstants, so a reused row shows the
 * state of the position it now holds.
 */
public abstract class BaseSwipeAdapter extends BaseAdapter implements SwipeAdapterInterface, SwipeResourceIdProvider {

	protected SwipeConstants itemManager = new SwipeConstants(this);

	public abstract View generateView(int position, ViewGroup parent);

	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			// Only a newly built row is bound. A reused row was bound when it was built, so only
			// its position is moved.
			itemManager.bind(v, position);
		} else {
			itemManager.updatePosition(v, position);
		}
		// Runs in both cases, after the manager already knows the row's position.
		fillValues(position, v);
		return v;
	}

	public void setMode(SwipeConstants.SwipeMode mode) {
		itemManager.setMode(mode);
	}

	public boolean isOpen(int position) {
		return itemManager.isOpen(position);
	}

	public void closeItem(int position) {
		itemManager.closeItem(position);
	}
}
