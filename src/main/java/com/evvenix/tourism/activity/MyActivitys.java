/*
 * Hosts the "my activities" screen in one container, showing one of two prepared fragments at a
 * time. initData creates both fragments, built with 1 and 2, and shows the first through
 * switchFragment. switchFragment hides the old fragment, adds the new one only if not yet
 * attached, shows and commits it, then calls its onShown a little later.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.fragment.TabPagerFragment;

/**
 * <p>
 * Title: MyActivitys.java
 * </p>
 * <p>
 * Description: 我的活动
 * </p>
 */
public class MyActivitys extends BaseActivity {
	/**
	 * Holds the two fragments for the two activity lists; only index 0 is ever shown from this
	 * class.
	 */
	private BaseFragment[] fragments;

	@Override
	public void initLayout() {
		setContentView(R.layout.commom_framelayout);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_one);
		TextView titleTxt = (TextView) findViewById(R.id.common_title);
		titleTxt.setText("我的活动");
		ImageButton left = (ImageButton) findViewById(R.id.common_left_one);
		left.setImageResource(R.drawable.ic_arrow_left);
		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
		fragments = new BaseFragment[] {
				TabPagerFragment.newInstance(1),
				TabPagerFragment.newInstance(2) };
		switchFragment(fragments[0], null);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAdapter() {
	}

	/**
	 * 切换Fragment
	 * 
	 * @param show  需要显示的 fragment
	 * @param hide  需要隐藏的fragment
	 */
	private void switchFragment(final BaseFragment show, BaseFragment hide) {
		FragmentManager fragmentManager = getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 隐藏一个Fragment
		if (hide != null)
			transaction.hide(hide);
		if (show != null) {
			// Adding a fragment that is already attached would fail, so the add is only made the
			// first time a fragment is shown.
			if (!show.isAdded()) {
				transaction.add(R.id.container, show);
			}
			try {
				// 显示一个Fragment并提交
				transaction.show(show).commitAllowingStateLoss();
			} catch (Exception e) {
				e.printStackTrace();
			}

			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					// onShown runs 100 ms later so the committed transaction has time to attach
					// the fragment first.
					show.onShown();// 预载它
				}
			}, 100);
		}
	}
}
