/*
 * Keeps a row of tabs in step with a ViewPager. setViewPager registers the internal PageListener
 * and builds one tab per adapter page. That listener then stores the scroll page and offset that
 * onDraw uses to slide the indicator, scrolls the row so the active tab stays in view, recolours
 * the selected tab and passes every callback on to the delegate. Setters for text and background
 * restyle the existing tabs, while setters for colours and heights only trigger a redraw.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Row of tabs over a ViewPager, one per page title, with an indicator line under the selected tab
 * that follows the swipe. Page changes are passed on to the listener set with
 * setOnPageChangeListener.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

	/**
	 * Holds the tab views in page order; child i is the tab for page i, which onDraw and
	 * scrollToChild rely on.
	 */
	private final LinearLayout tabsContainer;
	private final PageListener pageListener = new PageListener();
	private ViewPager.OnPageChangeListener delegatePageListener;
	private ViewPager pager;

	private int tabCount;
	/**
	 * currentPosition and currentPositionOffset come from the latest onPageScrolled and place the
	 * indicator; selectedPosition is the selected page and sets the text colour.
	 */
	private int currentPosition = 0;
	private float currentPositionOffset = 0f;
	private int selectedPosition = 0;

	private final Paint rectPaint;
	private final Paint dividerPaint;

	private int indicatorColor = 0xFF666666;
	private int underlineColor = 0x1A000000;
	private int dividerColor = 0x1A000000;
	private boolean shouldExpand = false;
	private int indicatorHeight;
	private int underlineHeight;
	private final int dividerPadding;
	private final int tabPadding;
	/**
	 * Pixels kept to the left of the active tab when the row scrolls.
	 */
	private final int scrollOffset;
	private int tabTextSize;
	private int tabTextColor = 0xFF666666;
	private int selectedTabTextColor = 0xFF666666;
	private int tabBackgroundResId = 0;
	/**
	 * Last scroll target, so repeated onPageScrolled calls with the same target skip scrollTo.
	 */
	private int lastScrollX = 0;

	public PagerSlidingTabStrip(Context context) {
		this(context, null);
	}

	public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Fill viewport stretches the tab row to at least the strip's width, so weighted tabs can
		// share it when shouldExpand is on.
		setFillViewport(true);
		// A ViewGroup skips onDraw by default, and the indicator, underline and dividers are drawn
		// there.
		setWillNotDraw(false);
		setHorizontalScrollBarEnabled(false);

		tabsContainer = new LinearLayout(context);
		tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
		tabsContainer.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		addView(tabsContainer);

		float density = getResources().getDisplayMetrics().density;
		indicatorHeight = (int) (3 * density);
		underlineHeight = (int) (2 * density);
		dividerPadding = (int) (12 * density);
		tabPadding = (int) (16 * density);
		scrollOffset = (int) (52 * density);
		// 12 sp turned into pixels, so the size follows the user's font scale.
		tabTextSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());

		rectPaint = new Paint();
		rectPaint.setAntiAlias(true);
		rectPaint.setStyle(Paint.Style.FILL);
		dividerPaint = new Paint();
		dividerPaint.setAntiAlias(true);
		dividerPaint.setStrokeWidth(density);
	}

	public void setViewPager(ViewPager pager) {
		this.pager = pager;
		// Tabs are built only here and in setShouldExpand, so a pager with no adapter yet, or one
		// whose page count changes later, leaves the row as it was built.
		pager.addOnPageChangeListener(pageListener);
		notifyDataSetChanged();
	}

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		// PageListener calls this listener after it has updated the strip.
		this.delegatePageListener = listener;
	}

	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
		// Rebuilds every tab, because the layout params are chosen when each tab is added.
		notifyDataSetChanged();
	}

	public void setDividerColor(int dividerColor) {
		this.dividerColor = dividerColor;
		invalidate();
	}

	public void setUnderlineHeight(int underlineHeightPx) {
		this.underlineHeight = underlineHeightPx;
		invalidate();
	}

	public void setIndicatorHeight(int indicatorLineHeightPx) {
		this.indicatorHeight = indicatorLineHeightPx;
		invalidate();
	}

	public void setIndicatorColor(int indicatorColor) {
		this.indicatorColor = indicatorColor;
		invalidate();
	}

	/**
	 * Text size in pixels.
	 */
	public void setTextSize(int textSizePx) {
		this.tabTextSize = textSizePx;
		// Applied to the tabs that exist now and to tabs built later by notifyDataSetChanged.
		updateTabStyles();
	}

	public void setSelectedTextColor(int textColor) {
		this.selectedTabTextColor = textColor;
		updateTabStyles();
	}

	public void setTabBackground(int resId) {
		this.tabBackgroundResId = resId;
		updateTabStyles();
	}

	/**
	 * Works only after setViewPager, because it reads the adapter through pager.
	 */
	protected PagerAdapter getAdapter() {
		return pager.getAdapter();
	}

	private void notifyDataSetChanged() {
		// Old tabs go first, so calling this again does not duplicate the row.
		tabsContainer.removeAllViews();
		if (pager == null || pager.getAdapter() == null) {
			return;
		}
		tabCount = pager.getAdapter().getCount();
		for (int i = 0; i < tabCount; i++) {
			// Final copy of the index for the click listener to capture.
			final int position = i;
			View tab = createTab(position);
			tab.setFocusable(true);
			tab.setPadding(tabPadding, 0, tabPadding, 0);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onTabClick(position);
				}
			});
			// With shouldExpand every tab gets width 0 and weight 1, so the tabs split the width
			// equally; otherwise each tab is as wide as its text plus tabPadding on each side.
			tabsContainer.addView(tab, position, shouldExpand
					? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0f)
					: new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		}
		// Starts the indicator and the selected colour on the pager's current page, for example a
		// pager already on page 2.
		currentPosition = pager.getCurrentItem();
		selectedPosition = currentPosition;
		updateTabStyles();
	}

	/**
	 * Builds the tab of one page; this strip shows the page title.
	 */
	protected TextView createTab(int position) {
		TextView tab = new TextView(getContext());
		tab.setText(getAdapter().getPageTitle(position));
		tab.setGravity(Gravity.CENTER);
		tab.setSingleLine();
		return tab;
	}

	protected void onTabClick(int position) {
		pager.setCurrentItem(position);
	}

	private void updateTabStyles() {
		for (int i = 0; i < tabsContainer.getChildCount(); i++) {
			View v = tabsContainer.getChildAt(i);
			// Zero means no background resource, so tabs keep the background they already have.
			if (tabBackgroundResId != 0) {
				v.setBackgroundResource(tabBackgroundResId);
			}
			if (v instanceof TextView) {
				TextView tab = (TextView) v;
				tab.setTextSize(TypedValue.COMPLEX_UNIT_PX, tabTextSize);
				tab.setTextColor(i == selectedPosition ? selectedTabTextColor : tabTextColor);
			}
		}
	}

	private void scrollToChild(int position, int offset) {
		if (tabCount == 0) {
			return;
		}
		// Example: tab left 300 and offset 50, with scrollOffset 52 dp, which is 156 px at density
		// 3, scroll to 194. Page 0 with no offset scrolls to 0 so the first tab sits at the start.
		int newScrollX = tabsContainer.getChildAt(position).getLeft() + offset;
		if (position > 0 || offset > 0) {
			newScrollX -= scrollOffset;
		}
		if (newScrollX != lastScrollX) {
			lastScrollX = newScrollX;
			scrollTo(newScrollX, 0);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isInEditMode() || tabCount == 0) {
			return;
		}
		final int height = getHeight();

		// The indicator slides from the current tab towards the next one while the page scrolls.
		View currentTab = tabsContainer.getChildAt(currentPosition);
		float lineLeft = currentTab.getLeft();
		float lineRight = currentTab.getRight();
		// The last tab has no next tab, so its indicator never slides.
		if (currentPositionOffset > 0f && currentPosition < tabCount - 1) {
			View nextTab = tabsContainer.getChildAt(currentPosition + 1);
			// Linear blend of the two tabs' edges. Example: offset 0.25, current tab from 0 to 100
			// and next tab from 100 to 260 give a line from 25 to 140.
			lineLeft = currentPositionOffset * nextTab.getLeft() + (1f - currentPositionOffset) * lineLeft;
			lineRight = currentPositionOffset * nextTab.getRight() + (1f - currentPositionOffset) * lineRight;
		}
		rectPaint.setColor(indicatorColor);
		canvas.drawRect(lineLeft, height - indicatorHeight, lineRight, height, rectPaint);

		rectPaint.setColor(underlineColor);
		canvas.drawRect(0, height - underlineHeight, tabsContainer.getWidth(), height, rectPaint);

		dividerPaint.setColor(dividerColor);
		// One divider at the right edge of every tab but the last, inset by dividerPadding at top
		// and bottom.
		for (int i = 0; i < tabCount - 1; i++) {
			View tab = tabsContainer.getChildAt(i);
			canvas.drawLine(tab.getRight(), dividerPadding, tab.getRight(), height - dividerPadding, dividerPaint);
		}
	}

	private class PageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			currentPosition = position;
			currentPositionOffset = positionOffset;
			if (tabCount > 0) {
				// The pixel offset is the page fraction of the current tab's width, so the row
				// scrolls in step with the swipe.
				scrollToChild(position, (int) (positionOffset * tabsContainer.getChildAt(position).getWidth()));
			}
			invalidate();
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
			}
		}

		@Override
		public void onPageScrollStateChanged(int state) {
			if (state == ViewPager.SCROLL_STATE_IDLE) {
				// When the pager settles, the row snaps to the current tab and drops any
				// fractional offset left from the swipe.
				scrollToChild(pager.getCurrentItem(), 0);
			}
			if (delegatePageListener != null) {
				delegatePageListener.onPageScrollStateChanged(state);
			}
		}

		@Override
		public void onPageSelected(int position) {
			// Only the selection changes the text colours; scrolling moves the indicator alone.
			selectedPosition = position;
			updateTabStyles();
			if (delegatePageListener != null) {
				delegatePageListener.onPageSelected(position);
			}
		}
	}
}
