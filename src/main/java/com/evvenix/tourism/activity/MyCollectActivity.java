/*
 * Shows the user's favourites in three tabs: coupons, local events and goods. initAdapter
 * registers one fragment class per tab, in that order, with no arguments. initData turns off
 * swiping between pages. initViews selects the first page after a short delay so it gets its
 * page-selected callback.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TabFragmentAdapter;
import com.evvenix.tourism.base.BaseTabActivity;
import com.evvenix.tourism.fragment.CollectCouponFragment;
import com.evvenix.tourism.fragment.CollectGoodsFragment;
import com.evvenix.tourism.fragment.CollectedEventsFragment;

/**
 * <p>Title:MyCollectActivity.java </p>
 * <p>Description: 优惠券 - 同城活动 - 商品 </p>
 *
 */
public class MyCollectActivity extends BaseTabActivity {
	
	CollectCouponFragment fragment = null;
	
    @Override
    public void initLayout() {
		setContentView(R.layout.abs_tab_viewpager);
    }

    @Override
    public void initEvents() {
    	this.addTitleBar(R.layout.common_title_one);
        ImageButton left = (ImageButton) findViewById(R.id.common_left_one);
        left.setImageResource(R.drawable.ic_arrow_left);
        TextView titleText = (TextView) findViewById(R.id.common_title);
        titleText.setText("我的收藏");
        
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
    	/* 禁止滚动 */
    	pager.setScrollEnabled(false);
    }

    @Override
    public void initViews() {
    	/* 延迟选中第一页 */
    	new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Fires the selection callback for page 0 by hand once the pager has had 100 ms to
				// set up.
				adapter.onPageSelected(0);
			}
		}, 100);
    }

    @Override
    public void initAdapterState() {
    }
    
    @Override
    public boolean shouldExpandTabs() {
        return true;
    }
    
    @Override
    protected void initAdapter(TabFragmentAdapter adapter) {
    	// Keys 0 to 2 are the tab indexes; each title is used both as the page title and as its
    	// tag, in the order the pages are added below.
    	SparseArray<String> titles = new SparseArray<String>(3);
    	titles.clear();
    	titles.append(0, "优惠券");
    	titles.append(1, "同城活动");
    	titles.append(2, "商品");
    	
    	adapter.addPage(titles.get(0), titles.get(0),CollectCouponFragment.class, null);
    	adapter.addPage(titles.get(1), titles.get(1), CollectedEventsFragment.class, null);
    	adapter.addPage(titles.get(2), titles.get(2), CollectGoodsFragment.class, null);
    }
}
