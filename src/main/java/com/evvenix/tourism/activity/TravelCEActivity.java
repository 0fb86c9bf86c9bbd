/*
 * Shows a two-tab screen in which both tabs are ExhibitionListFragment pages that differ only by
 * the "type-search" argument, "exhibi" or "meeting". Swiping between pages is turned off, so tabs
 * change only through the tab strip. initViews tells the adapter 100 ms later that page 0 is
 * selected.
 */
package com.evvenix.tourism.activity;

import android.os.Bundle;
import android.os.Handler;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TabFragmentAdapter;
import com.evvenix.tourism.base.BaseTabActivity;
import com.evvenix.tourism.fragment.CollectCouponFragment;
import com.evvenix.tourism.fragment.ExhibitionListFragment;

public class TravelCEActivity extends BaseTabActivity {

    CollectCouponFragment tabFragment = null;

    @Override
    public void initLayout() {
        setContentView(R.layout.abs_tab_viewpager);
    }

    @Override
    public void initEvents() {
        addTitleBar(R.layout.common_title_one);
        ImageButton button = (ImageButton) findViewById(R.id.common_left_one);
        button.setImageResource(R.drawable.ic_arrow_left);
        TextView textView = (TextView) findViewById(R.id.common_title);
        textView.setText("会展专区");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TravelCEActivity.this.finish();
            }
        });
    }

    @Override
    public void initData() {
        // With scrolling disabled, the pager changes page only when a tab is chosen.
        pager.setScrollEnabled(false);
    }

    @Override
    public void initViews() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // The delay gives the pages added in initAdapter time to be created before the
                // adapter handles the selection of tab 0.
                adapter.onPageSelected(0);
            }
        }, 100);
    }

    @Override
    protected void initAdapter(TabFragmentAdapter adapter) {
        // The keys 0 and 1 are the tab positions, so the labels follow the order of the addPage
        // calls below.
        SparseArray<String> map = new SparseArray<>(2);
        map.clear();
        map.append(0, "展览");
        map.append(1, "会议");
        //展览
        Bundle bundle = new Bundle();
        bundle.putString("type-search", "exhibi");
        Bundle bundle1 = new Bundle();
        bundle1.putString("type-search", "meeting");
        // The label is passed as both of the first two arguments, and each tab gets its own Bundle
        // so the search types stay separate.
        adapter.addPage(map.get(0), map.get(0), ExhibitionListFragment.class, bundle);
        adapter.addPage(map.get(1), map.get(1), ExhibitionListFragment.class, bundle1);
    }

    @Override
    public void initAdapterState() {

    }


    @Override
    public boolean shouldExpandTabs() {
        // Returning true makes the two tabs share the full width of the strip.
        return true;
    }
}
