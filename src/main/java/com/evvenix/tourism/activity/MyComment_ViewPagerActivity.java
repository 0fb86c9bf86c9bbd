/*
 * Shows the user's own comments in two tabs, shop comments first and destination comments second.
 * Each tab is a separate fragment class registered with no arguments. initViews turns off swiping
 * and selects the first page after a short delay.
 */
package com.evvenix.tourism.activity;

import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TabFragmentAdapter;
import com.evvenix.tourism.base.BaseTabActivity;
import com.evvenix.tourism.fragment.CommentListFragment3;
import com.evvenix.tourism.fragment.CommentListFragment4;

/**
 * <p>Title:MyComment_ViewPagerActivity.java </p>
 * <p>Description: 店铺评论 - 目的地评论</p>
 *
 */
public class MyComment_ViewPagerActivity extends BaseTabActivity {

    @Override
    public void initLayout() {
        setContentView(R.layout.abs_tab_viewpager);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);

        ImageButton left_one = (ImageButton) findViewById(R.id.common_left_one);
        left_one.setImageResource(R.drawable.ic_arrow_left);

        TextView titleTextView = (TextView) findViewById(R.id.common_title);
        titleTextView.setText("我的评论");

        left_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) { finish(); }
        });
    }

    @Override
    public void initData() { }

    @Override
    public void initViews() {
        /* 禁止滚动 */
        pager.setScrollEnabled(false);
        /* 延迟选中第一页 */
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Selects page 0 by hand once the pager has had 100 ms to set up, so the first tab
                // receives its selection callback.
                adapter.onPageSelected(0);
            }
        }, 100);
    }

    @Override
    public void initAdapterState() { }

    @Override
    public boolean shouldExpandTabs() { return true; }

    @Override
    protected void initAdapter(TabFragmentAdapter adapter) {
        // Page order decides tab order: index 0 is CommentListFragment4 and index 1 is
        // CommentListFragment3.
        adapter.addPage("店铺评论", "店铺评论", CommentListFragment4.class, null);
        adapter.addPage("目的地评论", "目的地评论", CommentListFragment3.class, null);
    }
}
