/*
 * Adds icons and a tab-tap callback to the tab strip. createTab puts the adapter's icon above the
 * title when the adapter implements IconTabProvider. onTabClick tells the OnTabSelectListener
 * after the pager has been moved.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Tab strip whose tabs show the page icon above the title when the pager's adapter is an
 * IconTabProvider; a tapped tab is also reported to the OnTabSelectListener.
 */
public class PagerSlidingTabIcoStrip extends PagerSlidingTabStrip {

	public interface IconTabProvider {
		int getPageIconResId(int position);
	}

	public interface OnTabSelectListener {
		int onTabSelected(int position);
	}

	private OnTabSelectListener mIconTabOnClick;

	public PagerSlidingTabIcoStrip(Context context) {
		super(context);
	}

	public PagerSlidingTabIcoStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setmIconTabOnClick(OnTabSelectListener mIconTabOnClick) {
		this.mIconTabOnClick = mIconTabOnClick;
	}

	@Override
	protected TextView createTab(int position) {
		TextView tab = super.createTab(position);
		if (getAdapter() instanceof IconTabProvider) {
			// Zero for left, right and bottom leaves those sides empty; the icon is sized from its
			// intrinsic bounds.
			tab.setCompoundDrawablesWithIntrinsicBounds(0, ((IconTabProvider) getAdapter()).getPageIconResId(position), 0, 0);
		}
		return tab;
	}

	@Override
	protected void onTabClick(int position) {
		super.onTabClick(position);
		if (mIconTabOnClick != null) {
			mIconTabOnClick.onTabSelected(position);
		}
	}
}
