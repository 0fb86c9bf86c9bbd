/*
 * Shows the hot-activities screen: a title bar with back and search buttons over a frame layout.
 * The content is an ActivityFilterFragment placed by switchFragment in initData. Back finishes the
 * activity, and search opens SearchActivity with type 3.
 */
package com.evvenix.tourism.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.fragment.ActivityFilterFragment;

/**
 * 抢购页面
 */
public class RobActivity extends BaseActivity {

	@Override
    public void initLayout() {
		setContentView(R.layout.commom_framelayout);
	}

	@Override
    public void initEvents() {
		addTitleBar(R.layout.common_title_two);

		TextView titleView = (TextView) findViewById(R.id.common_title);
		ImageButton leftButton = (ImageButton) findViewById(R.id.common_left_one);
		ImageButton rightButton = (ImageButton) findViewById(R.id.common_right_one);

		titleView.setText("热门活动");
		leftButton.setImageResource(R.drawable.ic_arrow_left);
		rightButton.setImageResource(R.drawable.ic_search);
		rightButton.setVisibility(View.VISIBLE);

		leftButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(activity, SearchActivity.class);
				intent.putExtra("type", 3);
				startActivity(intent);
			}
		});
	}

	@Override
    public void initData() {
		// A new fragment instance is created each time, with null as switchFragment's second
		// argument.
		switchFragment(ActivityFilterFragment.newInstance(), null);
	}

	/**
	 * Left empty, since all list content and views come from the fragment.
	 */
	@Override
	public void initAdapter() {
		
	}

	@Override
	public void initViews() {
		
	}

}
