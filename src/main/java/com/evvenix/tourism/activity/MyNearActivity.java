/*
 * Hosts two tab pages, "商家" and "优惠券", in a ViewPager driven by IconTabFragmentAdapter, with a
 * PagerSlidingTabIcoStrip above it; each tab carries a down-arrow icon. The "string" intent extra
 * is handed to the adapter as its sub tag. initViews selects the first page after a short delay.
 * register receives a fragment and, if it implements ClassTypeListener, shows the shared
 * FilterPopup under the tab strip with that fragment as its dismiss callback.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.IconTabFragmentAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.filter.FilterPopup;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.listener.ListenerRegistrar;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.widget.PagerSlidingTabIcoStrip;

public class MyNearActivity extends BaseActivity implements ListenerRegistrar {

	private IconTabFragmentAdapter pagerAdapter;
	private String extraString;
	private PagerSlidingTabIcoStrip tabStrip;
	private ViewPager viewPager;
	private String []tabTitles = {"商家","优惠券"};
	private int[] tabIcons = new int[] { R.drawable.ic_menu_down,
			R.drawable.ic_menu_down };

	@Override
	public void initLayout() {
		setContentView(R.layout.activity_near);
	}

	@Override
	public void initEvents() {
		// Read in initEvents so it is set before initData passes it to the adapter.
		extraString = this.getIntent().getStringExtra("string");
		addTitleBar(R.layout.common_title_one);
		ImageButton leftImageButton = (ImageButton) findViewById(R.id.common_left_one);
		leftImageButton.setImageResource(R.drawable.ic_arrow_left);
		TextView title = (TextView) findViewById(R.id.common_title);
		title.setText("我的附近");
		leftImageButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		//初始化滑动标签
		initPager();
	}

	/**
	 * 初始化滑动标签
	 */
	private void initPager(){
		viewPager = (ViewPager) findViewById(R.id.pager);
		// Converts 4 dp to pixels for the screen density; for example, density 2.0 gives a page
		// margin of 8 px.
		final int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
						.getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		//是当前activity内的 FragmentManager
		pagerAdapter = new IconTabFragmentAdapter(viewPager, getSupportFragmentManager(), activity,401,null);
		pagerAdapter.setTitles(tabTitles);
		pagerAdapter.setIcons(tabIcons);
		// Keeping as many offscreen pages as the adapter has (two tabs here) means no page is
		// destroyed while swiping.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		//设置参数
		pagerAdapter.setSubTag(extraString);
		viewPager.setAdapter(pagerAdapter);
		tabStrip = (PagerSlidingTabIcoStrip) findViewById(R.id.tabs);

		initIcoTabStrip(tabStrip, viewPager);
		// The adapter receives both page changes and icon tab clicks from the strip.
		tabStrip.setOnPageChangeListener(pagerAdapter);
		tabStrip.setmIconTabOnClick(pagerAdapter);

	}
	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initViews() {
		//手动选中第一页
		Handler h = new Handler();
		// ViewPager does not report its initial page as selected, so after 100 ms the adapter is
		// told directly that page 0 is selected.
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				pagerAdapter.onPageSelected(0);
			}
		}, 100);
	}

	/**
	 * 为实现筛选回调的页面弹出筛选框
	 */
	@Override
	public void register(BaseFragment f) {
		FilterPopup filter = FilterPopup.getInstance(appContext);
		// Fragments that do not implement ClassTypeListener get no popup.
		if (f instanceof ClassTypeListener) {
			filter.setDismissCallback((ClassTypeListener) f);
			filter.show(this,tabStrip,2);
			// Checks the category cache time each time the filter is shown.
			CategoryCache.mUtils.CheckCategoryCacheTime(httpHelper,activity);
		}
	}


}
