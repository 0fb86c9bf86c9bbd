/*
 * Builds the home screen from child fragments declared in its layout and wraps them in a
 * pull-to-refresh view. initData looks the children up by id and caches them in fields. Pulling
 * the header re-runs setup on each cached child, while pulling the footer asks only the article
 * list to reload. Both close their spinner through a Handler post 100 ms later. That Handler is
 * created in initAdapter, so a pull before initAdapter has run would hit a null handler. Toolbar
 * clicks open the profile, search or QR-capture screens.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.external.pullview.AbPullToRefreshView;
import com.tallalix.zxing.activity.CaptureActivity;

/**
 * 首页
 */
public class HomeFragment extends BaseViewFragment implements View.OnClickListener {
	private Handler handler;
	/**
	 * 下拉刷新控件
	 */
	private AbPullToRefreshView pullRefreshView = null;
	private Home_Four_Fragment projectFragment;
	private Home_One_Fragment streetFragment;
	/**
	 * 公告
	 */
	private Home_NewNotice noticeFragment;
	/**
	 * 首页列表
	 */
	private Home_ListView_Fragment articleFragment;

	/**
	 * 轮播
	 */
	private Home_head_slidingplay slidingPlayFragment;

	/**
	 * This is the default until initData replaces it with the sliding-play fragment's half screen
	 * width; bannerHalfHeight starts at 360 / 2 = 180 and is recomputed at the same time.
	 */
	private int bannerHeight = 360;
	private int bannerHalfHeight = bannerHeight / 2;

	@Override
	public void initAdapter() {
		handler = new Handler();
	}

	@Override
	public void initView() {

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.main_home_2, container, false);
	}

	@Override
	public void initListener() {
		rootView.findViewById(R.id.iv_user).setOnClickListener(this);
		rootView.findViewById(R.id.tv_search).setOnClickListener(this);
		rootView.findViewById(R.id.iv_code).setOnClickListener(this);
	}

	@Override
	public void initData() {
		// Each child is looked up only while its field is null, so repeated initData calls reuse
		// the same instances. Each cast assumes the layout id holds exactly that fragment type.
		// slidingPlayFragment is used right after lookup, so the layout must contain
		// fragment_slidingplay.
		if (slidingPlayFragment == null) {
			slidingPlayFragment = (Home_head_slidingplay) getChildFragmentManager()
					.findFragmentById(R.id.fragment_slidingplay);
			bannerHeight = slidingPlayFragment.getHalfScreenWidth();
			bannerHalfHeight = bannerHeight / 2;
		}
		if (projectFragment == null) {
			projectFragment = (Home_Four_Fragment) getChildFragmentManager()
					.findFragmentById(R.id.fragment_project);
		}
		if (streetFragment == null) {
			streetFragment = (Home_One_Fragment) getChildFragmentManager()
					.findFragmentById(R.id.fragment_street);
		}
		if (noticeFragment == null) {
			noticeFragment = (Home_NewNotice) getChildFragmentManager()
					.findFragmentById(R.id.fragment_notice);
		}
		if (articleFragment == null) {
			articleFragment = (Home_ListView_Fragment) getChildFragmentManager()
					.findFragmentById(R.id.fragment_article);
		}
		initPullRefresh();



	}

	private void initPullRefresh() {
		pullRefreshView = (AbPullToRefreshView) rootView.findViewById(R.id.mPullRefreshView);
		pullRefreshView.setLoadMoreEnable(true);

		// 刷新监听器
		pullRefreshView.setOnHeaderRefreshListener(new AbPullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(AbPullToRefreshView view) {
				// The null checks let a refresh go ahead even if a child was not found in the
				// layout. The notice child is refreshed through initListeners rather than
				// initAdapter.
				if (slidingPlayFragment != null) {
					slidingPlayFragment.initAdapter();
				}
				if (projectFragment != null) {
					projectFragment.initAdapter();
				}
				if (streetFragment != null) {
					streetFragment.initAdapter();
				}
				if (noticeFragment != null) {
					noticeFragment.initListeners();
				}
				if (articleFragment != null) {
					articleFragment.initAdapter();
				}

				// The header spinner closes after a fixed 100 ms delay, whether or not the
				// children's reloads have finished by then.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// 下拉刷新操作
						pullRefreshView.onHeaderRefreshFinish();
					}
				}, 100);
			}
		});

		// 加载监听器
		pullRefreshView.setOnFooterLoadListener(new AbPullToRefreshView.OnFooterLoadListener() {

			@Override
			public void onFooterLoad(AbPullToRefreshView view) {
				// Only the article list supports loading more pages. If it is absent,
				// onFooterLoadFinish is not called from here.
				if(articleFragment != null){
					articleFragment.reloadList();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// 加载操作
							pullRefreshView.onFooterLoadFinish();
						}
					}, 100);
				}
			}
		});

		// 这里可以自定义头部和底部的显示效果
		pullRefreshView.getHeaderView().setHeaderProgressBarDrawable(this.getResources().getDrawable(R.drawable.progressbar_bg));

		int nine = bannerHeight / 9;
	}

	@Override
	public void onClick(View v) {
		// createBundleBean may return null, and only the profile branch checks for that. Search
		// instead goes through openActivityWithTitle with type 37. The QR branch starts
		// CaptureActivity with the extra type 1.
		BundleBean bean = createBundleBean();
		switch (v.getId()) {
			case R.id.iv_user:// 我的
				if (bean != null) {
					bean.setTitle("我的");
					bean.setType(31);
					openActivityWithBean(FragmentManagerActivity_txt.class, bean);
				}
				break;
			case R.id.tv_search:// 搜索
				openActivityWithTitle(FragmentManagerActivity_txt.class, 37, "搜索", null);
				break;
			case R.id.iv_code:
				Intent intent = new Intent(context, CaptureActivity.class);
				intent.putExtra("type", 1);
				startActivity(intent);
				break;
		}
	}
}
