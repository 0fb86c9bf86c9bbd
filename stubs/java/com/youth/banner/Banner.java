// Stand-in for youth banner 1.4.x's Banner: a ViewPager of images loaded through the given ImageLoader, with
// circle indicators, optional auto-play, and a click listener told the page position.
package com.youth.banner;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

	private static final String TAG = "banner";
	private static final int CIRCLE_INDICATOR = 1;
	private static final int LEFT = 5;
	private static final int RIGHT = 7;

	private final ViewPager viewPager;
	private final LinearLayout indicator;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<View> pages = new ArrayList<>();
	private List<?> imageUrls = new ArrayList<>();
	private ImageLoader imageLoader;
	private OnBannerListener listener;
	/**
	 * Auto-play is off and the delay is 0 until they are set; the library's Banner starts with
	 * auto-play on and a 2000 ms delay.
	 */
	private boolean isAutoPlay;
	private int delayTime;

	private final Runnable task = new Runnable() {
		@Override
		public void run() {
			if (pages.size() > 1) {
				// After the last page this jumps back to the first; the library's Banner instead
				// keeps scrolling forward through a looping adapter.
				viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pages.size());
				handler.postDelayed(this, delayTime);
			}
		}
	};

	public Banner(Context context, AttributeSet attrs) {
		// Here attrs only reach FrameLayout; the library's Banner also reads its own XML
		// attributes from it.
		super(context, attrs);
		viewPager = new ViewPager(context);
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectIndicator(position);
			}
		});
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		indicator = new LinearLayout(context);
		int padding = dp(8);
		indicator.setPadding(padding, padding, padding, padding);
		addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
	}

	public Banner setBannerStyle(int bannerStyle) {
		// Any style other than the circle indicator hides the dots here; the library's Banner also
		// offers number and title styles.
		indicator.setVisibility(bannerStyle == CIRCLE_INDICATOR ? VISIBLE : GONE);
		return this;
	}

	public Banner setImageLoader(ImageLoader imageLoader) {
		this.imageLoader = imageLoader;
		return this;
	}

	public Banner setBannerAnimation(Class<? extends ViewPager.PageTransformer> transformer) {
		try {
			viewPager.setPageTransformer(true, transformer.newInstance());
		} catch (InstantiationException | IllegalAccessException e) {
			Log.e(TAG, "Please set the PageTransformer class", e);
		}
		return this;
	}

	public Banner isAutoPlay(boolean isAutoPlay) {
		this.isAutoPlay = isAutoPlay;
		return this;
	}

	public Banner setDelayTime(int delayTime) {
		this.delayTime = delayTime;
		return this;
	}

	public Banner setIndicatorGravity(int type) {
		int horizontal = type == LEFT ? Gravity.LEFT : type == RIGHT ? Gravity.RIGHT : Gravity.CENTER_HORIZONTAL;
		((LayoutParams) indicator.getLayoutParams()).gravity = Gravity.BOTTOM | horizontal;
		indicator.requestLayout();
		return this;
	}

	public Banner setOnBannerListener(OnBannerListener listener) {
		this.listener = listener;
		return this;
	}

	public Banner setImages(List<?> imageUrls) {
		this.imageUrls = imageUrls;
		return this;
	}

	public Banner start() {
		handler.removeCallbacks(task);
		pages.clear();
		indicator.removeAllViews();
		for (int i = 0; i < imageUrls.size(); i++) {
			final int position = i;
			ImageView imageView = imageLoader.createImageView(getContext());
			imageLoader.displayImage(getContext(), imageUrls.get(i), imageView);
			imageView.setOnClickListener(v -> {
				if (listener != null) {
					listener.OnBannerClick(position);
				}
			});
			pages.add(imageView);

			View dot = new View(getContext());
			GradientDrawable circle = new GradientDrawable();
			circle.setShape(GradientDrawable.OVAL);
			circle.setColor(0xFFFFFFFF);
			dot.setBackground(circle);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dp(8), dp(8));
			params.leftMargin = params.rightMargin = dp(3);
			indicator.addView(dot, params);
		}
		viewPager.setAdapter(new BannerPagerAdapter());
		selectIndicator(0);
		if (isAutoPlay) {
			handler.postDelayed(task, delayTime);
		}
		return this;
	}

	private void selectIndicator(int position) {
		for (int i = 0; i < indicator.getChildCount(); i++) {
			indicator.getChildAt(i).setAlpha(i == position ? 1f : 0.4f);
		}
	}

	private int dp(int value) {
		return (int) (value * getResources().getDisplayMetrics().density);
	}

	private class BannerPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(pages.get(position));
			return pages.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
