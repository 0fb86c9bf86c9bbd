/*
 * Drags are handled by hand in onTouchEvent, which offsets the surface by the finger's sideways
 * travel, kept between 0 and minus the bottom view's width. ViewDragHelper is used only to animate
 * open and close, stepped from computeScroll. Every change of position, by hand or by animation,
 * passes through dispatchSwipeEvent. It derives Close, Middle or Open from the surface's left edge
 * and tells the listeners about each change of state.
 */
package com.evvenix.tourism.external.swipe;

import android.content.Context;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * List row whose top child (the surface, the last child) can be swiped left to uncover the first
 * child (the bottom view, e.g. a delete button at the right edge). Released past half of the
 * bottom view's width, or flung left, the row opens; otherwise it closes. A tap that does not
 * swipe clicks the row in its list.
 */
public class SwipeLayout extends FrameLayout {

	public interface SwipeListener {
		void onStartOpen(SwipeLayout layout);

		void onOpen(SwipeLayout layout);

		void onStartClose(SwipeLayout layout);

		void onClose(SwipeLayout layout);

		void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

		void onHandRelease(SwipeLayout layout, float xvel, float yvel);
	}

	public interface OnLayout {
		void onLayout(SwipeLayout layout);
	}

	private enum Status {
		Close, Middle, Open
	}

	private final List<SwipeListener> swipeListeners = new ArrayList<SwipeListener>();
	private final List<OnLayout> onLayoutListeners = new ArrayList<OnLayout>();
	private final ViewDragHelper dragHelper;
	private final int touchSlop;
	private final int minFlingVelocity;

	/**
	 * State as of the last dispatch, compared with the new one to decide which listener calls
	 * fire.
	 */
	private Status status = Status.Close;
	/**
	 * Set by each open or close call and kept until the next one, so a silent open stays silent
	 * through its whole animation; a hand drag turns it back on.
	 */
	private boolean notifyMoves = true;
	private float downX, downY;
	/**
	 * The surface's left edge at touch down, so an open row dragged right starts from minus the
	 * range instead of 0.
	 */
	private int downLeft;
	private boolean dragging = false;
	private boolean moved = false;
	private VelocityTracker velocityTracker;

	public SwipeLayout(Context context) {
		this(context, null);
	}

	public SwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		ViewConfiguration config = ViewConfiguration.get(context);
		touchSlop = config.getScaledTouchSlop();
		minFlingVelocity = config.getScaledMinimumFlingVelocity();
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// No view is ever captured by touch, so the helper never starts a drag itself; it
				// only settles slides started through smoothSlideViewTo.
				return false;
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				return getDragRange();
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				// Called for every frame of a settle, so animated moves notify the listeners just
				// as hand drags do; dx < 0 means moving left, toward open.
				dispatchSwipeEvent(dx < 0);
			}
		});
	}

	public void addSwipeListener(SwipeListener listener) {
		swipeListeners.add(listener);
	}

	public void addOnLayoutListener(OnLayout listener) {
		onLayoutListeners.add(listener);
	}

	private View getSurfaceView() {
		return getChildAt(getChildCount() - 1);
	}

	private int getDragRange() {
		// With a single child the range is 0, which turns swiping off in onTouchEvent.
		return getChildCount() > 1 ? getChildAt(0).getWidth() : 0;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The frame layout puts the surface back in place, so the listeners put the row back in
		// the state kept for its position.
		status = Status.Close;
		for (OnLayout listener : onLayoutListeners) {
			listener.onLayout(this);
		}
	}

	/**
	 * @param smooth slide open instead of jumping
	 * @param notify tell the swipe listeners
	 */
	public void open(boolean smooth, boolean notify) {
		moveSurfaceTo(-getDragRange(), smooth, notify);
	}

	public void close(boolean smooth, boolean notify) {
		moveSurfaceTo(0, smooth, notify);
	}

	public void close() {
		close(true, true);
	}

	private void moveSurfaceTo(int left, boolean smooth, boolean notify) {
		View surface = getSurfaceView();
		if (surface == null) {
			return;
		}
		notifyMoves = notify;
		if (smooth) {
			// smoothSlideViewTo returns false when the surface is already in place. Otherwise the
			// invalidate leads to computeScroll, which steps the slide each frame.
			if (dragHelper.smoothSlideViewTo(surface, left, surface.getTop())) {
				postInvalidateOnAnimation();
			}
		} else {
			// A settle still running would move the surface again on its next frame, so it is
			// stopped before the jump.
			dragHelper.abort();
			int dx = left - surface.getLeft();
			surface.offsetLeftAndRight(dx);
			dispatchSwipeEvent(dx < 0);
			invalidate();
		}
	}

	@Override
	public void computeScroll() {
		if (dragHelper.continueSettling(true)) {
			postInvalidateOnAnimation();
		}
	}

	private Status currentStatus() {
		int left = getSurfaceView().getLeft();
		if (left == 0) {
			return Status.Close;
		}
		// With a 120 px range, left 0 is Close, -60 is Middle and -120 is Open.
		return left <= -getDragRange() ? Status.Open : Status.Middle;
	}

	private void dispatchSwipeEvent(boolean opening) {
		Status now = currentStatus();
		if (notifyMoves) {
			View surface = getSurfaceView();
			for (SwipeListener listener : swipeListeners) {
				// From Close, a drag to -30 gives Middle with opening true, so onStartOpen fires,
				// then onUpdate(-30). A later move to -120 gives onUpdate and then onOpen. A jump
				// straight from Close to Open skips onStartOpen.
				if (now == Status.Middle && status == Status.Close && opening) {
					listener.onStartOpen(this);
				} else if (now == Status.Middle && status == Status.Open && !opening) {
					listener.onStartClose(this);
				}
				listener.onUpdate(this, surface.getLeft(), surface.getTop());
				if (now != status && now == Status.Open) {
					listener.onOpen(this);
				} else if (now != status && now == Status.Close) {
					listener.onClose(this);
				}
			}
		}
		// Updated even when not notifying, so the next dispatch compares against the real state.
		status = now;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// The down is not taken, so buttons on the surface still receive their taps.
			return false;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			return startsDrag(ev);
		default:
			return false;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		View surface = getSurfaceView();
		if (surface == null || getDragRange() == 0) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startTouch(ev);
			// Returning true on down is what makes the following moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			trackVelocity(ev);
			if (dragging || startsDrag(ev)) {
				// Clamped to the range -range to 0: with a range of 120, downLeft 0 and a finger
				// 200 px to the left, the sum -200 becomes -120.
				int left = Math.max(-getDragRange(), Math.min(0, downLeft + (int) (ev.getX() - downX)));
				notifyMoves = true;
				int dx = left - surface.getLeft();
				surface.offsetLeftAndRight(dx);
				dispatchSwipeEvent(dx < 0);
			}
			return true;
		case MotionEvent.ACTION_UP:
			trackVelocity(ev);
			if (dragging) {
				release();
			} else if (!moved) {
				// This view consumed the touch, so the list never sees the tap and it is passed on
				// by hand. A vertical move that never became a drag triggers neither a release nor
				// a click.
				performListItemClick();
			}
			endTouch();
			return true;
		case MotionEvent.ACTION_CANCEL:
			// On cancel, such as when a parent takes the gesture, a drag in progress still settles
			// open or closed.
			if (dragging) {
				release();
			}
			endTouch();
			return true;
		default:
			return true;
		}
	}

	private void startTouch(MotionEvent ev) {
		downX = ev.getX();
		downY = ev.getY();
		View surface = getSurfaceView();
		downLeft = surface != null ? surface.getLeft() : 0;
		dragging = false;
		moved = false;
		// Stops any slide in progress, so the surface stays where the finger caught it.
		dragHelper.abort();
		if (velocityTracker != null) {
			velocityTracker.recycle();
		}
		velocityTracker = VelocityTracker.obtain();
		velocityTracker.addMovement(ev);
	}

	private void trackVelocity(MotionEvent ev) {
		if (velocityTracker != null) {
			velocityTracker.addMovement(ev);
		}
	}

	/**
	 * A move counts as a swipe once it goes sideways more than the touch slop and more than it
	 * goes up or down; from then on the list may not scroll.
	 */
	private boolean startsDrag(MotionEvent ev) {
		float dx = ev.getX() - downX;
		float dy = ev.getY() - downY;
		if (Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
			moved = true;
		}
		if (!dragging && Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
			dragging = true;
			// Measuring from this point, while the surface is still at downLeft, keeps it from
			// jumping by the slop distance when the drag begins.
			downX = ev.getX();
			ViewParent parent = getParent();
			if (parent != null) {
				// Keeps the list from intercepting and scrolling for the rest of this gesture.
				parent.requestDisallowInterceptTouchEvent(true);
			}
		}
		return dragging;
	}

	private void release() {
		float xvel = 0, yvel = 0;
		if (velocityTracker != null) {
			// A unit of 1000 gives velocity in pixels per second, the same unit as
			// minFlingVelocity.
			velocityTracker.computeCurrentVelocity(1000);
			xvel = velocityTracker.getXVelocity();
			yvel = velocityTracker.getYVelocity();
		}
		for (SwipeListener listener : swipeListeners) {
			listener.onHandRelease(this, xvel, yvel);
		}
		int left = getSurfaceView().getLeft();
		// A fast fling left opens and a fast fling right closes; slower releases open only past
		// half the range. With a range of 120, a release at -70 opens because -70 < -60, while a
		// release at -50 closes unless it was flung left.
		if (xvel < -minFlingVelocity || (xvel <= minFlingVelocity && left < -getDragRange() / 2)) {
			open(true, true);
		} else {
			close(true, true);
		}
	}

	private void endTouch() {
		// moved is left as it is here; the next down resets it.
		dragging = false;
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	private void performListItemClick() {
		ViewParent parent = getParent();
		View row = this;
		while (parent != null) {
			if (parent instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) parent;
				// getPositionForView accepts this row or any view inside it; a row that is not
				// currently shown gives INVALID_POSITION, and then no click is made.
				int position = list.getPositionForView(row);
				if (position != AdapterView.INVALID_POSITION) {
					list.performItemClick(row, position, list.getItemIdAtPosition(position));
				}
				return;
			}
			if (parent instanceof View) {
				// By the time the AdapterView is found, row is its direct child, the item view
				// that the click is reported for.
				row = (View) parent;
			}
			parent = parent.getParent();
		}
	}
}
