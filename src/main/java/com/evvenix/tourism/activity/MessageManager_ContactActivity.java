/*
 * Shows a two-tab contact list under a title bar with only a back button. initAdapter registers a
 * nearby-people page and a followed-shops page, each given a "type" argument (1 and 2) in its
 * Bundle. initViews selects the first page after a short delay so it gets its page-selected
 * callback.
 */
package com.evvenix.tourism.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TabFragmentAdapter;
import com.evvenix.tourism.base.BaseTabActivity;
import com.evvenix.tourism.fragment.MemberContactFragment;
import com.evvenix.tourism.fragment.ShopContactFragment2;

/**
 * <p>Title:MessageManager_ContactActivity.java </p>
 * <p>Description: 联系人 </p>
 *
 */
public class MessageManager_ContactActivity extends BaseTabActivity {

	@Override
	public void initLayout() {
		setContentView(R.layout.abs_tab_viewpager_menu_two);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_two);

		TextView titleTextView = (TextView) findViewById(R.id.common_title);
		titleTextView.setText("联系人");
		ImageButton left_one = (ImageButton) findViewById(R.id.common_left_one);
		ImageButton right_one = (ImageButton) findViewById(R.id.common_right_one);
		// INVISIBLE rather than GONE keeps the button's space, so the title stays where it would
		// be with two buttons.
		right_one.setVisibility(View.INVISIBLE);

		left_one.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	@Override
	public void initData() {
	}

	@Override
	public void initViews() {
		/* 延迟选中第一页 */
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Calls the selection callback for page 0 by hand; the 100 ms delay gives the
				// pager time to set up its first page.
				adapter.onPageSelected(0);
			}
		}, 100);
	}

	@Override
	public void initAdapterState() {
	}

	@Override
	protected void initAdapter(TabFragmentAdapter adapter) {
		String[] titles = { "附近的人", "关注的店铺" };
		int[] types = { 1, 2 };
		Class<?>[] siteFragments = { MemberContactFragment.class,ShopContactFragment2.class };
		// titles, types and siteFragments are matched by index, so all three arrays need the same
		// length and order.
		for (int i = 0; i < titles.length; i++) {
			Bundle bundle = new Bundle();
			bundle.putInt("type", types[i]);
			adapter.addPage(titles[i], titles[i], siteFragments[i], bundle);
		}
	}

	@Override
	public boolean shouldExpandTabs() {
		return true;
	}

}
