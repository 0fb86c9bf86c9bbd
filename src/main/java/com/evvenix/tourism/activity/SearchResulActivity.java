/*
 * Shows shop search results in a ViewPager with a single "店铺" tab, whose pages come from
 * TypedFragmentAdapter, and opens with the keyword from the "string" extra. A new search from the
 * title bar trims the text and broadcasts it, so SearchActivity can record it in history. The
 * keyword is then stored in the adapter, and onPageSelected is called again for the current page
 * so that page gets the new keyword.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TypedFragmentAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

/** 搜索发现结果
 * 
 */
public class SearchResulActivity extends BaseActivity {
	private String keyword;
	private ViewPager pager;
	private PagerSlidingTabStrip tabs;
	private TypedFragmentAdapter pagerAdapter;
	/**
	 * One title gives one tab; the count is also used for the offscreen limit and for clamping the
	 * start page in initViews.
	 */
	private String[] titles = new String[] { "店铺" };
	private ClearEditText searchInput;

	@Override
	public void initLayout() {
		setContentView(R.layout.abs_tab_viewpager);
	}

	@Override
	public void initEvents() {
		keyword = getIntent().getStringExtra("string");

		addTitleBar(R.layout.common_title_search);
		final ImageButton leftButton = (ImageButton) findViewById(R.id.common_left_one);
		leftButton.setImageResource(R.drawable.ic_arrow_left);
		final ImageButton rightButton = (ImageButton) findViewById(R.id.common_right_one);
		rightButton.setImageResource(R.drawable.ic_search);
		searchInput = (ClearEditText) this.findViewById(R.id.edt_input);
		searchInput.setText(keyword);
		searchInput.clearFocus();
		// 添加监听
		searchInput.setOnEditorActionListener(new OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					submitSearch();
				}
				return false;
			}
		});
		
		leftButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				finish();
			}
		});
		rightButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				submitSearch();
			}
		});
	}

	private void submitSearch() {
		// Trimming makes input of only spaces count as empty, so it shows the prompt toast instead
		// of searching.
		final String keyword = searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyword)) {
			MessageUtils.Utils.showTxt(activity, "请输入搜索内容");
		} else {
			// This broadcast reaches SearchActivity's receiver, which saves the keyword to
			// history; the results are updated by search right after.
			final Intent intent = new Intent("com.zmy.lysm.action.seach");
			intent.putExtra("string", keyword);
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			search(keyword);
		}
	}

	@Override
	public void initData() {
		initPager();
	}

	private void initPager() {
		pager = (ViewPager) this.findViewById(R.id.pager);
		// Converts 4 dp to pixels for the current screen. Example: at density 2.0 the margin is 8
		// px, and the int cast drops any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		pager.setPageMargin(pageMargin);

		pagerAdapter = new TypedFragmentAdapter(pager, getSupportFragmentManager(), activity, 303, null);
		pagerAdapter.setTitles(titles);
		// With the offscreen limit equal to the page count, every tab's page stays alive. The
		// keyword is stored in the adapter before the adapter is set on the pager.
		pager.setOffscreenPageLimit(pagerAdapter.getCount());
		pagerAdapter.setKeyword(keyword);
		pager.setAdapter(pagerAdapter);

		tabs = (PagerSlidingTabStrip) this.findViewById(R.id.tabs);
		initTabStrip(tabs, pager);
		tabs.setOnPageChangeListener(pagerAdapter);
	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initViews() {
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// "type" holds the caller's search type (SearchType.SHOP is 2), not a tab index. It
				// is clamped to the page range as ViewPager would do. If that page is already
				// current, onPageSelected is triggered directly, because setCurrentItem would fire
				// no page-change callback.
				final int select = Math.max(0, Math.min(getIntent().getIntExtra("type", 0), pagerAdapter.getCount() - 1));
				if (select == pager.getCurrentItem())
					pagerAdapter.onPageSelected(select);
				else
					pager.setCurrentItem(select, false);
			}
		}, 100L);
	}

	/**
	 * Calling onPageSelected on the adapter's current position hands the new keyword to that page
	 * even though the pager position does not change, which setCurrentItem alone would not
	 * trigger.
	 */
	public void search(final String keyword) {
		pagerAdapter.setKeyword(keyword);
		pagerAdapter.onPageSelected(pagerAdapter.getCurrentPosition());
	}
}
