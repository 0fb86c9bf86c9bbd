/*
 * Shows one category as a tabbed pager, driven by the IntentData passed in the "data" extra. That
 * data supplies the title and tab titles and is also handed to TypedFragmentAdapter. The adapter
 * receives the page-change events from the tab strip. After a short delay the first page is
 * reported as selected once.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TypedFragmentAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.IntentData;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

public class XunWeiCategoryActivity extends BaseActivity {
    private ViewPager viewPager;
    private PagerSlidingTabStrip tabStrip;
    private TypedFragmentAdapter pagerAdapter;
    private IntentData intentData = null;

    @Override
    public void initAdapter() {

    }

    @Override
    public void initLayout() {
        setContentView(R.layout.abs_tab_viewpager);
    }

    @Override
    public void initEvents() {
        intentData = (IntentData) getIntent().getSerializableExtra("data");

        addTitleBar(R.layout.common_title_one);
        ImageButton commonLeftOne = (ImageButton) findViewById(R.id.common_left_one);
        commonLeftOne.setImageResource(R.drawable.ic_arrow_left);
        TextView commonTitle = (TextView) findViewById(R.id.common_title);
        // A missing or empty title falls back to the fixed city title.
        if (TextUtils.isEmpty(intentData.getTitle())) {
            commonTitle.setText("寻味厦门市");
        } else {
            commonTitle.setText(intentData.getTitle());
        }
        commonLeftOne.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        initViewPager();
    }

    private void initViewPager() {
        viewPager = (ViewPager) findViewById(R.id.pager);
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        // The adapter receives the pager, the fragment manager, the activity, the constant 304 and
        // the whole IntentData.
        pagerAdapter = new TypedFragmentAdapter(viewPager, getSupportFragmentManager(), activity, 304, intentData);

        pagerAdapter.setTitles(intentData.getTabTitles());

        // The limit equals the page count, so every tab's page stays in memory once created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);

        tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        initTabStrip(tabStrip, viewPager);
        tabStrip.setOnPageChangeListener(pagerAdapter);
    }

    @Override
    public void initViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The ViewPager does not report its initial page as selected, so page 0 is
                // reported by hand. The 100 ms delay lets the adapter and pages attach first.
                pagerAdapter.onPageSelected(0);
            }
        }, 100);
    }
}
