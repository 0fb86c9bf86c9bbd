/*
 * Adds pull-to-refresh and load-more to a ListView. The header is hidden by a negative top padding
 * equal to its height. Dragging down at the top of the list shrinks that padding and moves the
 * state from DONE through PULL_TO_REFRESH to RELEASE_TO_REFRESH. Lifting the finger in the last
 * state calls OnRefreshListener, and the header stays REFRESHING until onRefreshComplete. The
 * footer calls OnLoadListener when tapped, or with auto load-more when scrolling stops on it, and
 * refuses repeats until onLoadMoreComplete.
 */
package com.evvenix.tourism.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * ListView with a pull-down refresh header (always the first row, so item positions start at 1)
 * and a load-more footer. The footer loads when tapped, or by itself when the list stops at the
 * bottom and auto load-more is on.
 */
public class SingleLayoutListView extends ListView implements android.widget.AbsListView.OnScrollListener {

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoadMore();
	}

	/**
	 * Header states. state holds one of them and is set only in changeHeaderState.
	 */
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	// The header follows the finger at a third of its travel.
	private static final int RATIO = 3;

	private LinearLayout headerView;
	private ProgressBar headerProgress;
	private TextView headerText;
	private int headerHeight;

	private LinearLayout footerContent;
	private ProgressBar footerProgress;
	private TextView footerText;

	private int state = DONE;
	/**
	 * recording is true while a pull is being tracked; startY is the y where that pull began.
	 */
	private boolean recording = false;
	private int startY;
	/**
	 * True from startLoadMore until onLoadMoreComplete; blocks a second load.
	 */
	private boolean loading = false;

	private boolean canRefresh = false;
	private boolean canLoadMore = false;
	/**
	 * All false by default, so there is no pull and no load-more until the owner turns them on.
	 */
	private boolean autoLoadMore = false;

	private OnRefreshListener refreshListener;
	private OnLoadListener loadListener;

	public SingleLayoutListView(Context context) {
		super(context);
		init(context);
	}

	public SingleLayoutListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		headerView = new LinearLayout(context);
		headerView.setGravity(Gravity.CENTER);
		int padding = (int) (10 * getResources().getDisplayMetrics().density);
		headerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		headerText = new TextView(context);
		headerText.setPadding(padding, padding, padding, padding);
		headerView.addView(headerProgress);
		headerView.addView(headerText);
		// Measured once with unspecified specs before it is attached, to get the height used to
		// hide it.
		headerView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		headerHeight = headerView.getMeasuredHeight();
		// DONE sets the top padding to minus the header height, so the header starts hidden.
		changeHeaderState(DONE);
		// Added as not selectable, so the header cannot be selected as a list item.
		addHeaderView(headerView, null, false);

		// The footer row stays in the list; only its content is hidden, so the row collapses when
		// load-more is off.
		LinearLayout footerView = new LinearLayout(context);
		footerContent = new LinearLayout(context);
		footerContent.setGravity(Gravity.CENTER);
		footerProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
		footerText = new TextView(context);
		footerText.setPadding(padding, padding, padding, padding);
		footerContent.addView(footerProgress);
		footerContent.addView(footerText);
		footerView.addView(footerContent, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		footerContent.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Sets the idle label before the content is hidden; setCanLoadMore shows it later.
		resetFooter();
		footerContent.setVisibility(View.GONE);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setCanRefresh(boolean canRefresh) {
		this.canRefresh = canRefresh;
	}

	public void setCanLoadMore(boolean canLoadMore) {
		this.canLoadMore = canLoadMore;
		footerContent.setVisibility(canLoadMore ? View.VISIBLE : View.GONE);
	}

	public void setAutoLoadMore(boolean autoLoadMore) {
		this.autoLoadMore = autoLoadMore;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnLoadListener(OnLoadListener loadListener) {
		this.loadListener = loadListener;
	}

	/**
	 * Shows the header as refreshing and asks the listener for fresh data, as a finished pull
	 * would.
	 */
	public void pull2RefreshManually() {
		// Scrolls to the header row so the refreshing header comes into view.
		setSelection(0);
		startRefresh();
	}

	public void onRefreshComplete() {
		// Hides the header again. The owner must call this, because pulls are ignored while the
		// state is REFRESHING.
		changeHeaderState(DONE);
	}

	public void onLoadMoreComplete() {
		// loading is cleared only here, so without this call startLoadMore never runs again.
		loading = false;
		resetFooter();
	}

	private void startRefresh() {
		changeHeaderState(REFRESHING);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Refused while load-more is off, while a load is running, while the header is refreshing,
		// or when no listener is set.
		if (!canLoadMore || loading || state == REFRESHING || loadListener == null) {
			return;
		}
		loading = true;
		footerProgress.setVisibility(View.VISIBLE);
		footerText.setText("正在加载...");
		loadListener.onLoadMore();
	}

	private void resetFooter() {
		footerProgress.setVisibility(View.GONE);
		footerText.setText("加载更多");
	}

	private void changeHeaderState(int newState) {
		state = newState;
		switch (newState) {
		case PULL_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			break;
		case RELEASE_TO_REFRESH:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("松开刷新");
			break;
		case REFRESHING:
			headerProgress.setVisibility(View.VISIBLE);
			headerText.setText("正在刷新...");
			// Zero padding shows the whole header for as long as it is refreshing.
			headerView.setPadding(0, 0, 0, 0);
			break;
		default:
			headerProgress.setVisibility(View.GONE);
			headerText.setText("下拉刷新");
			headerView.setPadding(0, -headerHeight, 0, 0);
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, pull handling is skipped and touches go straight to ListView.
		if (canRefresh && state != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (getFirstVisiblePosition() == 0) {
					recording = true;
					startY = (int) ev.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE:
				int y = (int) ev.getY();
				// A drag that starts lower down begins recording once the top row comes into view,
				// measured from that point.
				if (!recording && getFirstVisiblePosition() == 0) {
					recording = true;
					startY = y;
				}
				if (recording) {
					// The header follows a third of the finger's travel. Example: with a 60 px
					// header, 150 px of travel gives offset 50, the pull state and top padding
					// -10; at 180 px the offset is 60 and the state becomes release.
					int offset = (y - startY) / RATIO;
					if (offset > 0) {
						// Keeps the header row pinned at the top while it grows.
						setSelection(0);
						changeHeaderState(offset >= headerHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						headerView.setPadding(0, offset - headerHeight, 0, 0);
					} else if (state != DONE) {
						changeHeaderState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// Lifting after a full-height pull refreshes; lifting after a shorter pull hides
				// the header.
				if (state == RELEASE_TO_REFRESH) {
					startRefresh();
				} else if (state == PULL_TO_REFRESH) {
					changeHeaderState(DONE);
				}
				recording = false;
				break;
			}
		}
		// ListView always gets the event as well, so scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
		// With auto load-more the next page is asked for once the list comes to rest on the footer.
		if (scrollState == SCROLL_STATE_IDLE && autoLoadMore && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
