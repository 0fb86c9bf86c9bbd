/*
 * Shows one fragment, chosen by the type in the "bean" Intent extra, under a title bar with a back
 * button and, for some types, a share button. initLayout reads the extra, picks the title and
 * fragment, adds the fragment to the container and calls its onShown shortly after. initEvents
 * then builds the bar from the type and title that initLayout stored. onResume and onPause report
 * the page to Umeng.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.fragment.ActivityApplyFragment;
import com.evvenix.tourism.fragment.ActivityDetailFragment;
import com.evvenix.tourism.fragment.ActivityListFragment5;
import com.evvenix.tourism.fragment.QrCodeFragment2;
import com.umeng.analytics.MobclickAgent;

/**
 * 带分享按钮的actionBar
 */
public class ActionBarTwo_FragmentActivity extends BaseActivity {

	/**
	 * 用于分享Fragment
	 */
	public interface OnShareListener {
		/**
		 * Implemented by hosted fragments that can share; called when the right title-bar button
		 * is tapped.
		 */
		public void share();
	}

	/**
	 * Stays -1 until initLayout reads the bundle; initEvents uses it to decide whether the share
	 * button shows.
	 */
	private int type = -1;
	private String title;

	/**
	 * Stays null for any type other than 1 to 4, so nothing is added and share taps do nothing.
	 */
	private BaseFragment currentFragment = null;

	@Override
	public void initLayout() {
		setContentView(R.layout.commom_framelayout);
		BundleBean bean = (BundleBean) getIntent().getSerializableExtra("bean");
		type = bean.getType();
		// BaseActivity saves no state, so after a re-creation no fragment is restored: the title
		// and the fragment are built here as on a first launch.
		{
			// Type 3 takes its title from the bean, and its fragment gets no type argument.
			switch (type) {
			case 1:
				title = "活动详情";
				currentFragment = ActivityDetailFragment.newInstance(type, bean.getmBean());
				break;
			case 2:
				title = "活动报名";
				currentFragment = ActivityApplyFragment.newInstance(type, bean.getmBean());
				break;
			case 3:
				title = bean.getTitle();
				currentFragment = ActivityListFragment5.newInstance(bean.getmBean());
				break;
			case 4:
				title = "店铺二维码";
				currentFragment = QrCodeFragment2.newInstance(type, bean.getmBean());
				break;
			}
			if (currentFragment != null) {
				getSupportFragmentManager().beginTransaction().add(R.id.container, currentFragment).commit();
				// commit only schedules the transaction, so onShown is posted 100 ms later on this
				// thread instead of being called right away.
				new Handler().postDelayed(new Runnable() {

					@Override
					public void run() {
						currentFragment.onShown();
					}
				}, 100);
			}
		}
		// 关闭默认的页面时长统计
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_two);
		ImageButton ibLeft = (ImageButton) findViewById(R.id.common_left_one);
		ImageButton ibRight = (ImageButton) findViewById(R.id.common_right_one);
		// Types 2 and 3 get no share; INVISIBLE rather than GONE keeps the button's space in the
		// layout.
		if (type != 2 && type != 3) {
			ibRight.setImageResource(R.drawable.ic_share);
			ibRight.setVisibility(View.VISIBLE);
			ibRight.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Fragments that do not implement OnShareListener ignore the tap.
					if (currentFragment != null && currentFragment instanceof OnShareListener)
						((OnShareListener) currentFragment).share();
				}
			});
		} else {
			ibRight.setVisibility(View.INVISIBLE);
		}
		TextView tvTitle = (TextView) findViewById(R.id.common_title);
		// title is null here when type matched no case.
		tvTitle.setText(title);
		ibLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ActionBarTwo_FragmentActivity.this.finish();
			}
		});

	}

	@Override
	public void initAdapter() {

	}

	@Override
	public void initData() {

	}

	@Override
	public void initViews() {

	}

	@Override
	protected void onResume() {
		super.onResume();
		//友盟自动统计界面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pairs with the onResume call so Umeng counts each visible period of the page.
		MobclickAgent.onPause(this);
	}

}
