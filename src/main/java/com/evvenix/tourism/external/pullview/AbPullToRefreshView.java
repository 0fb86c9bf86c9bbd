/*
 * Moves the whole column by changing only the header's negative top margin. At rest the margin is
 * -headerHeight, so the header sits just above the top. A pull down raises the margin toward 0 to
 * show the header, and a pull up lowers it below -headerHeight to lift the content and bring the
 * footer into view. onInterceptTouchEvent takes over a move only when the child is at its top or
 * bottom, onTouchEvent drags the margin, and the release either starts the listener's work or
 * returns to rest. No new pull starts until the matching finish call resets the margin.
 */
package com.evvenix.tourism.external.pullview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Wraps one scrolling child (from the layout) with a header that refreshes when pulled down past
 * its height and released, and a footer that loads more when the child is pulled up past it.
 * The owner ends each with onHeaderRefreshFinish or onFooterLoadFinish.
 */
public class AbPullToRefreshView extends LinearLayout {

	public interface OnHeaderRefreshListener {
		void onHeaderRefresh(AbPullToRefreshView view);
	}

	public interface OnFooterLoadListener {
		void onFooterLoad(AbPullToRefreshView view);
	}

	/**
	 * The pull-down header: a progress indicator and a line of state text.
	 */
	public static class HeaderView extends LinearLayout {
		private final ProgressBar progressBar;
		private final TextView stateText;

		public HeaderView(Context context) {
			super(context);
			setGravity(Gravity.CENTER);
			// 12 dp converted to pixels, for example 24 px at density 2.
			int padding = (int) (12 * getResources().getDisplayMetrics().density);
			progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
			stateText = new TextView(context);
			stateText.setPadding(padding, padding, padding, padding);
			addView(progressBar);
			addView(stateText);
		}

		public void setHeaderProgressBarDrawable(Drawable drawable) {
			progressBar.setIndeterminateDrawable(drawable);
		}

		private void setState(boolean busy, String text) {
			progressBar.setVisibility(busy ? View.VISIBLE : View.GONE);
			stateText.setText(text);
		}
	}

	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;
	// The header follows the finger at this fraction of its travel.
	private static final float DRAG_RATE = 0.4f;

	private HeaderView headerView;
	private HeaderView footerView;
	private View contentView;
	private int headerHeight;
	private int footerHeight;
	/**
	 * Distance in pixels a move must pass before a pull can start, so taps and small jitter still
	 * reach the child.
	 */
	private final int touchSlop;

	private boolean loadMoreEnable = true;
	private boolean headerRefreshing = false;
	private boolean footerLoading = false;
	/**
	 * Which pull the current gesture is; it is set by startsPull and cleared on release.
	 */
	private int pullState = PULL_NONE;
	private float lastY;

	private OnHeaderRefreshListener headerRefreshListener;
	private OnFooterLoadListener footerLoadListener;

	public AbPullToRefreshView(Context context) {
		this(context, null);
	}

	public AbPullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		headerView = new HeaderView(context);
		headerView.setState(false, "下拉刷新");
		// Measured before any layout so that the margin can hide exactly the header's height from
		// the start.
		headerHeight = measureHeight(headerView);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, headerHeight);
		lp.topMargin = -headerHeight;
		addView(headerView, lp);

		footerView = new HeaderView(context);
		footerView.setState(false, "上拉加载更多");
		// The footer is only measured here. It is added after inflation so that it follows the
		// content.
		footerHeight = measureHeight(footerView);
	}

	private static int measureHeight(View view) {
		// UNSPECIFIED lets the view take its natural height without a parent size.
		view.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		return view.getMeasuredHeight();
	}

	@Override
	protected void onFinishInflate() {
		// When the view is built in code rather than inflated, this never runs, contentView stays
		// null and no pull can start.
		super.onFinishInflate();
		// The child from the layout comes right after the header; the footer goes below it, out of
		// sight until the content is pulled up.
		contentView = getChildAt(1);
		addView(footerView, new LayoutParams(LayoutParams.MATCH_PARENT, footerHeight));
	}

	public HeaderView getHeaderView() {
		return headerView;
	}

	public void setLoadMoreEnable(boolean loadMoreEnable) {
		this.loadMoreEnable = loadMoreEnable;
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener listener) {
		this.headerRefreshListener = listener;
	}

	public void setOnFooterLoadListener(OnFooterLoadListener listener) {
		this.footerLoadListener = listener;
	}

	/**
	 * Opens the header and starts a refresh, as a finished pull would.
	 */
	public void headerRefreshing() {
		headerRefreshing = true;
		// A margin of 0 shows the whole header, and it stays open until onHeaderRefreshFinish.
		setHeaderTopMargin(0);
		headerView.setState(true, "正在刷新...");
		if (headerRefreshListener != null) {
			headerRefreshListener.onHeaderRefresh(this);
		}
	}

	public void onHeaderRefreshFinish() {
		headerRefreshing = false;
		setHeaderTopMargin(-headerHeight);
		headerView.setState(false, "下拉刷新");
	}

	private void footerLoading() {
		footerLoading = true;
		// A margin of -(headerHeight + footerHeight) keeps the content lifted by the footer's
		// height, so the footer stays in view while loading.
		setHeaderTopMargin(-(headerHeight + footerHeight));
		footerView.setState(true, "正在加载...");
		if (footerLoadListener != null) {
			footerLoadListener.onFooterLoad(this);
		}
	}

	public void onFooterLoadFinish() {
		footerLoading = false;
		setHeaderTopMargin(-headerHeight);
		footerView.setState(false, "上拉加载更多");
	}

	private int getHeaderTopMargin() {
		return ((LayoutParams) headerView.getLayoutParams()).topMargin;
	}

	private void setHeaderTopMargin(int topMargin) {
		LayoutParams lp = (LayoutParams) headerView.getLayoutParams();
		lp.topMargin = topMargin;
		// Setting the params again asks for a new layout. Changing the field alone would not move
		// anything on screen.
		headerView.setLayoutParams(lp);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The down itself is never intercepted, so the child always receives it; only the
			// start point is recorded.
			lastY = e.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - lastY;
			// lastY is reset here so the drag in onTouchEvent starts from this point, without the
			// slop distance showing up as a jump.
			if (Math.abs(dy) > touchSlop && startsPull(dy)) {
				lastY = e.getY();
				return true;
			}
			break;
		}
		return false;
	}

	private boolean startsPull(float dy) {
		// No new pull while a refresh or load is running, or before the content child is known.
		if (headerRefreshing || footerLoading || contentView == null) {
			return false;
		}
		// canScrollVertically(-1) being false means the child is at its top, so a downward move is
		// a pull rather than a scroll.
		if (dy > 0 && !contentView.canScrollVertically(-1)) {
			pullState = PULL_DOWN;
			return true;
		}
		if (dy < 0 && loadMoreEnable && !contentView.canScrollVertically(1)) {
			pullState = PULL_UP;
			return true;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = e.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = e.getY() - lastY;
			lastY = e.getY();
			// The margin moves by 40% of the finger's travel. With a 60 px header resting at -60,
			// a 150 px pull down adds 60 and reaches 0, the point where a release refreshes.
			int topMargin = (int) (getHeaderTopMargin() + dy * DRAG_RATE);
			if (pullState == PULL_DOWN) {
				// Clamped so that a pull down which turns back cannot go past the rest position.
				setHeaderTopMargin(Math.max(topMargin, -headerHeight));
				headerView.setState(false, getHeaderTopMargin() >= 0 ? "松开刷新" : "下拉刷新");
			} else if (pullState == PULL_UP) {
				setHeaderTopMargin(Math.min(topMargin, -headerHeight));
				// With two 60 px views the footer is fully shown at -120, which takes 150 px of
				// upward travel.
				footerView.setState(false, getHeaderTopMargin() <= -(headerHeight + footerHeight) ? "松开加载" : "上拉加载更多");
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pullState == PULL_DOWN) {
				// Released with the header fully shown, a refresh starts; released short of that,
				// the view returns to rest.
				if (getHeaderTopMargin() >= 0) {
					headerRefreshing();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			} else if (pullState == PULL_UP) {
				if (getHeaderTopMargin() <= -(headerHeight + footerHeight)) {
					footerLoading();
				} else {
					setHeaderTopMargin(-headerHeight);
				}
			}
			// Cleared on both up and cancel, so the next gesture has to pass startsPull again.
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(e);
	}
}
