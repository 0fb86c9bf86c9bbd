/*
 * The carousel keeps its own page list, shared with ViewListAdapter, and one dot per page in a row
 * laid over the bottom of the pager. addView and removeAllViews change both together, so the
 * number of dots matches the number of pages. Autoplay is a runnable on a main-thread Handler that
 * reschedules itself until stopPlay removes it.
 */
package com.evvenix.tourism.external.slidingplayview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * Carousel: the views given to addView become pages that can be swiped, with a row of dots at the
 * bottom for the page shown. startPlay turns to the next page after each interval, back to the
 * first after the last.
 */
public class AbSlidingPlayView extends FrameLayout {

	private final ArrayList<View> pages = new ArrayList<View>();
	private final AbInnerViewPager viewPager;
	private final ViewListAdapter adapter;
	private final LinearLayout dotsLayout;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private int duration = 5000;
	private boolean playing = false;

	/**
	 * Wraps around with modulo: with 3 pages, from page 2 it moves to (2 + 1) % 3 = 0. It reposts
	 * itself even with one page or none, so turning resumes once more pages are added.
	 */
	private final Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size(), true);
			}
			handler.postDelayed(this, duration);
		}
	};

	public AbSlidingPlayView(Context context) {
		this(context, null);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		viewPager = new AbInnerViewPager(context);
		adapter = new ViewListAdapter(context, pages);
		viewPager.setAdapter(adapter);
		// The two-argument addView is not overridden here, so the pager and the dots row become
		// real children rather than pages.
		super.addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		dotsLayout = new LinearLayout(context);
		dotsLayout.setGravity(Gravity.CENTER);
		int padding = dp(6);
		dotsLayout.setPadding(padding, padding, padding, padding);
		// Added after the pager, so the dots are drawn on top of it.
		super.addView(dotsLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				updateDots(position);
			}
		});
	}

	private int dp(int value) {
		// The cast truncates; for example, dp(7) is 14 px at density 2.
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	/**
	 * Adds the view as the last page.
	 */
	@Override
	public void addView(View page) {
		pages.add(page);
		adapter.notifyDataSetChanged();
		View dot = new View(getContext());
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dp(7), dp(7));
		lp.leftMargin = dp(3);
		lp.rightMargin = dp(3);
		dotsLayout.addView(dot, lp);
		// Recolours every dot, which also makes the row visible once there are two pages.
		updateDots(viewPager.getCurrentItem());
	}

	/**
	 * Removes all pages.
	 */
	@Override
	public void removeAllViews() {
		pages.clear();
		adapter.notifyDataSetChanged();
		dotsLayout.removeAllViews();
	}

	private void updateDots(int selected) {
		for (int i = 0; i < dotsLayout.getChildCount(); i++) {
			GradientDrawable shape = new GradientDrawable();
			shape.setShape(GradientDrawable.OVAL);
			// Opaque white marks the page shown and half-transparent white marks the others. Each
			// dot gets a new drawable, so no two dots share one.
			shape.setColor(i == selected ? 0xFFFFFFFF : 0x80FFFFFF);
			dotsLayout.getChildAt(i).setBackground(shape);
		}
		// A single page needs no dots.
		dotsLayout.setVisibility(dotsLayout.getChildCount() > 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * Time each page is shown while playing, in milliseconds.
	 */
	public void setDuration(int duration) {
		// Takes effect from the next scheduled turn; a turn already posted keeps the old delay.
		this.duration = duration;
	}

	public void startPlay() {
		// The flag stops repeated calls from posting a second runnable, which would turn pages
		// twice as often.
		if (!playing) {
			playing = true;
			handler.postDelayed(nextPage, duration);
		}
	}

	public void stopPlay() {
		playing = false;
		// Until this is called, the Handler keeps reposting the runnable, even while the view is
		// off screen.
		handler.removeCallbacks(nextPage);
	}
}
