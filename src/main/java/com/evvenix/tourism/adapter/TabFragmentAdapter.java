/*
 * Builds ViewPager pages from descriptions registered with addPage, each naming a fragment class,
 * its arguments, a title and a tag. getItem creates the fragment from the class name and records
 * it by position. Because the constructor registers the adapter as the tab strip's page listener,
 * selections arrive at onPageSelected, which informs the selected page according to mode.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evvenix.tourism.listener.TextCallback;
import com.evvenix.tourism.bean.ViewPageInfo;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;

import java.util.ArrayList;

public class TabFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    protected PagerSlidingTabStrip tabStrip;
    private final ArrayList<ViewPageInfo> pages = new ArrayList<ViewPageInfo>();
    private final Context context;
    private final ViewPager pager;
    private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
    private int mode;// 1：选中页时把页的tag传给fragment；其他：调用fragment的onShown

    public TabFragmentAdapter(int mode, FragmentManager fm, PagerSlidingTabStrip tabStrip, ViewPager pager) {
        super(fm);
        this.mode = mode;
        // The context for instantiating fragments is taken from the pager, so the pager must not
        // be null.
        context = pager.getContext();
        this.tabStrip = tabStrip;
        this.pager = pager;
        tabStrip.setOnPageChangeListener(this);
    }

    /**
     * Only appends to the page list, which is the source of getCount and the titles; the pager is
     * not notified here, so pages should be added before it reads the adapter.
     */
    public void addPage(String title, String strTag, Class<?> clss, Bundle args) {
        ViewPageInfo vpi = new ViewPageInfo(title, strTag, clss, args);
        pages.add(vpi);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public Fragment getItem(int position) {
        ViewPageInfo vpi = pages.get(position);
        // Each call creates a new fragment and overwrites the entry for that position, so
        // fragments holds the latest one built for each page.
        Fragment fragment = Fragment.instantiate(context, vpi.clss.getName(), vpi.args);
        fragments.put(position, fragment);
        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        ViewPageInfo vpi = pages.get(position);
        return vpi.title;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // This is null if getItem has not yet run for the position; the instanceof checks then
        // fail and nothing is called.
        Fragment item = fragments.get(position);
        // Mode 1 hands the page's own tag (from addPage) to the selected page. Any other mode
        // tells the page it is shown. Pages that are not TextCallback are ignored in both cases.
        if (mode == 1) {
            if (item instanceof TextCallback) {
                ((TextCallback) item).onShownWith(pages.get(position).tag);
            }
        } else {
            if (item instanceof TextCallback) {
                ((TextCallback) item).onShown();
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return (Fragment) super.instantiateItem(container, position);
    }

    // 返回POSITION_NONE，数据刷新时每次都重新生成Fragment
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
