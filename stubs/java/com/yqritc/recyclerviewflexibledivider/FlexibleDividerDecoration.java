// Stand-in for RecyclerView-FlexibleDivider 1.x's FlexibleDividerDecoration: base of the divider decorations, with
// the callback that sizes each divider.
package com.yqritc.recyclerviewflexibledivider;

import android.support.v7.widget.RecyclerView;

public abstract class FlexibleDividerDecoration extends RecyclerView.ItemDecoration {

	public interface SizeProvider {
		/** Thickness in pixels of the divider below the item at position. */
		int dividerSize(int position, RecyclerView parent);
	}
}
