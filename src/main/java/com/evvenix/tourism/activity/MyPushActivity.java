/*
 * Builds a titled screen with three fragment tabs in a ViewPager linked to a sliding tab strip.
 * initData creates the pager and strip, with the adapter both supplying pages and listening for
 * page changes, and initViews later tells the adapter that the first tab is selected.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TypedFragmentAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

/**
 * 名称：我的收藏
 */
public class MyPushActivity extends BaseActivity {

    private ViewPager pager;
    private PagerSlidingTabStrip tabStrip;
    private TypedFragmentAdapter tabPagerAdapter;
    private String[] tabTitles = new String[]{"优惠券", "线下活动", "专题活动"};

    @Override
    public void initLayout() {
        setContentView(R.layout.abs_tab_viewpager);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton back = (ImageButton) findViewById(R.id.common_left_one);
        back.setImageResource(R.drawable.ic_arrow_left);
        TextView title = (TextView) findViewById(R.id.common_title);
        title.setText("我的收藏");
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
    }

    @Override
    public void initData() {
        initTabs();
    }

    private void initTabs() {
        pager = (ViewPager) findViewById(R.id.pager);
        // Converts 4 dp to pixels for the gap between pages; on a screen with density 2.0 that is
        // 8 px.
        final int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                .getDisplayMetrics());
        pager.setPageMargin(pageMargin);
        tabPagerAdapter = new TypedFragmentAdapter(pager, getSupportFragmentManager(), activity, 306, null);
        tabPagerAdapter.setTitles(tabTitles);
        pager.setAdapter(tabPagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        initTabStrip(tabStrip, pager);
        // The adapter listens to the strip's page changes, which is how onPageSelected reaches it
        // when the user switches tabs.
        tabStrip.setOnPageChangeListener(tabPagerAdapter);
    }

    @Override
    public void initViews() {
        // ViewPager reports no selection for its starting page, so after 100 ms the first tab's
        // selection is passed to the adapter by hand.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                tabPagerAdapter.onPageSelected(0);
            }
        }, 100);
    }


    @Override
    public void initAdapter() {

    }
}
