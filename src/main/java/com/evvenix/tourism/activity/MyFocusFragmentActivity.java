/*
 * Shows the followed-shops list as a single fragment in a container, with a title bar whose only
 * action is back. The fragment is created and committed in initLayout, and the other setup methods
 * only configure the title bar.
 */
package com.evvenix.tourism.activity;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.fragment.FocusShopFragment;

/**
 * <p>Title: MyFocusFragmentActivity.java </p>
 * <p>Description: 关注的店铺 </p>
 *
 */
public class MyFocusFragmentActivity extends BaseActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.commom_framelayout);

		// BaseActivity saves no state, so after a re-creation no fragment is restored: it is added
		// here as on a first launch.
		{
			// A new fragment is created with the argument 101 each time initLayout runs.
			FocusShopFragment fragment = FocusShopFragment.newInstance(101);
			FragmentManager fragmentManager = getSupportFragmentManager();
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// commit is asynchronous, so the fragment attaches after this method returns, not
			// immediately.
			transaction.add(R.id.container, fragment).commit();
		}
	}

	@Override
	public void initEvents() {
		this.addTitleBar(R.layout.common_title_one);
		ImageButton left = (ImageButton) findViewById(R.id.common_left_one);
		TextView titleText = (TextView) findViewById(R.id.common_title);
		titleText.setText("关注的店铺");

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Closing the activity also removes the fragment it hosts.
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initAdapter() {
	}

}
