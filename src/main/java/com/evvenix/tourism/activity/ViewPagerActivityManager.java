/*
 * Shows a set of list fragments as swipeable tabs, choosing the fragment class and tab labels from
 * the type in the intent's BundleBean. initLayout reads that type and the title, initEvents puts
 * the title into the title bar, and initAdapter adds one page per label. shouldExpandTabs uses the
 * same type to set paging and tab expansion. Each page gets its tab index as its "type" argument.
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
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.fragment.CouponListFragment5;
import com.evvenix.tourism.fragment.LotteryListFragment;
import com.evvenix.tourism.fragment.OrderListFragment;
import com.evvenix.tourism.fragment.TcEventListFragment;

public class ViewPagerActivityManager extends BaseTabActivity {

  /**
   * Stays -1 until initLayout reads the bundle; any value other than 1 to 4 produces no pages.
   */
  private int tabType = -1;
  private String title;

  @Override
  public void initLayout() {
    setContentView(R.layout.abs_tab_viewpager);
    BundleBean bundle = getBundleBean(getIntent());
    tabType = bundle.getType();
    title = bundle.getTitle();
  }

  @Override
  public void initViews() {
    // 稍后选中第一页
    new Handler().postDelayed(new Runnable() {
      @Override
      public void run() {
        // Posted with a 100 ms delay on this thread's Handler instead of being called directly, so
        // the first page is marked selected after the current setup pass returns.
        adapter.onPageSelected(0);
      }
    }, 100L);
  }

  @Override
  public void initData() {

  }

  @Override
  public void initAdapterState() {

  }



  @Override
  public void initEvents() {

    addTitleBar(R.layout.common_title_one);
    ImageButton common_left_one = (ImageButton) findViewById(R.id.common_left_one);
    common_left_one.setImageResource(R.drawable.ic_arrow_left);
    TextView commTitle = (TextView) findViewById(R.id.common_title);
    commTitle.setText(title);
    common_left_one.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View arg0) {
        finish();
      }
    });

  }

  @Override
  protected void initAdapter(TabFragmentAdapter adapterTab) {
    // Keys are appended as 0 to n-1, so get(i) in each loop returns the label for index i. The
    // initial capacity of 3 grows for the types with five labels.
    SparseArray<String> tabTitles = new SparseArray<String>(3);
    tabTitles.clear();
    switch (tabType) {
      case 1:
        tabTitles.append(0, "全部");
        tabTitles.append(1, "待使用");
        tabTitles.append(2, "待收录");
        tabTitles.append(3, "已使用");
        tabTitles.append(4, "已过期");

        // For example, "已使用" is key 3, so its CouponListFragment5 page gets type 3.
        for (int i = 0; i < tabTitles.size(); i++) {
          Bundle bundle = new Bundle();
          bundle.putInt("type", i);
          adapterTab.addPage(tabTitles.get(i), tabTitles.get(i), CouponListFragment5.class, bundle);
        }
        break;
      case 2:
        tabTitles.append(0, "全部");
        tabTitles.append(1, "待使用");
        tabTitles.append(2, "待收录");
        tabTitles.append(3, "已使用");
        tabTitles.append(4, "已过期");

        for (int i = 0; i < tabTitles.size(); i++) {
          Bundle bundle = new Bundle();
          bundle.putInt("type", i);
          adapterTab.addPage(tabTitles.get(i), tabTitles.get(i), TcEventListFragment.class, bundle);
        }
        break;

      case 3:
        tabTitles.append(0, "全部");
        tabTitles.append(1, "待使用");
        tabTitles.append(2, "待付款");
        tabTitles.append(3, "已使用");
        tabTitles.append(4, "已过期");
        for (int i = 0; i < tabTitles.size(); i++) {
          Bundle bundle = new Bundle();
          bundle.putInt("type", i);
          adapterTab.addPage(tabTitles.get(i), tabTitles.get(i), OrderListFragment.class, bundle);
        }

        break;

      // Type 4 has two labels, "概率游戏" and "积分游戏", giving lottery pages with types 0 and 1.
      case 4:
        tabTitles.append(0, "概率游戏");
        tabTitles.append(1, "积分游戏");
        for (int i = 0; i < tabTitles.size(); i++) {
          Bundle bundle = new Bundle();
          bundle.putInt("type", i);
          adapterTab.addPage(tabTitles.get(i), tabTitles.get(i), LotteryListFragment.class, bundle);
        }
        break;
    }

  }

  @Override
  public boolean shouldExpandTabs() {
    // Types 1 to 3 enable swiping and return false for expanded tabs. Type 4 enables swiping and
    // returns true. Any other type disables swiping and returns true.
    switch (tabType) {
      case 1:
        pager.setScrollEnabled(true);
        return false;
      case 2:
        pager.setScrollEnabled(true);
        return false;
      case 3:
        pager.setScrollEnabled(true);
        return false;
      case 4:
        pager.setScrollEnabled(true);
        return true;
      default:
        pager.setScrollEnabled(false);
    }
    return true;
  }

}
