/*
 * Hosts a two-tab pager, one tab for ongoing items and one for ended items, built from a
 * ViewPager, a PagerSlidingTabStrip and a TabPagerAdapter. The type argument passed to newInstance
 * is read in onCreate and handed to the adapter before the pager is given its adapter. The root
 * view is built once and reused, being detached from its old parent each time onCreateView runs.
 * Page 0 is reported as selected to the adapter 100 ms after setup.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TabPagerAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

public class TabPagerFragment extends BaseFragment {

	private String titles[] = { "进行中", "已结束" };
	private TabPagerAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;

	/**
	 * Stores type in the arguments bundle, which onCreate reads back; a fragment built without
	 * these arguments fails in onCreate.
	 */
	public static TabPagerFragment newInstance(int type) {
		TabPagerFragment f = new TabPagerFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		f.setArguments(args);
		return f;
	}

	private int type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		type = args.getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflation and pager setup happen only on the first onCreateView; later calls return the
		// same view.
		if (rootView == null) {
			// inflat and return the layout
			rootView = inflater.inflate(R.layout.abs_tab_viewpager, container,
					false);
			onRefresh();
			initViews();
			onLoadMore();
			// 默认选中第一页
			selectFirstPage();
		}
		// A view can have only one parent, so the cached root is detached from its previous
		// container before it is returned again.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void onRefresh() {
	}

	public void onLoadMore() {
	}

	public void initViews() {
		setupPager();
	}

	public void selectFirstPage() {
		// The adapter's page-selected callback is called directly for page 0 after a 100 ms delay
		// on the creating thread's looper.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagerAdapter.onPageSelected(0);
			}
		}, 100);
	}

	private void setupPager() {
		viewPager = (ViewPager) rootView.findViewById(R.id.pager);
		// 设置页面间的距离
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		// Setup the compact fragment adapter for viewPager.
		pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), context,
				titles);
		// The limit equals the page count, two here, so both tab pages stay alive while switching.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		// The type is set before setAdapter, so the pages are created with it already in place.
		pagerAdapter.setType(type);
		viewPager.setAdapter(pagerAdapter);

		// Bind the tabs to the ViewPager
		tabStrip = (PagerSlidingTabStrip) rootView.findViewById(R.id.tabs);
		// The tab strip is bound to the pager, and the adapter is then registered as the strip's
		// page-change listener.
		setupTabStrip(tabStrip, viewPager);

		// Set up ViewPager.OnPageChangeListener
		tabStrip.setOnPageChangeListener(pagerAdapter);

	}

}
