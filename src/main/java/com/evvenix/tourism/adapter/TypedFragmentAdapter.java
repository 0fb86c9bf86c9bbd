/*
 * Supplies ViewPager pages for several screens, picking the fragment set by the type given to the
 * constructor. getItem builds each page from type, position and the current bean and records it by
 * position. onPageSelected tracks the current position and, also by type, passes the keyword, the
 * bean or a plain shown notice to the selected page. setTitles must be called before the pager
 * asks for its count, and the number of titles decides how many pages are requested.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.fragment.CityStrategyListFragment;
import com.evvenix.tourism.fragment.CouponListFragment6;
import com.evvenix.tourism.fragment.CouponListFragment7;
import com.evvenix.tourism.fragment.FocusListFragment;
import com.evvenix.tourism.fragment.MyActivityFragment;
import com.evvenix.tourism.fragment.RecommendedFragment;
import com.evvenix.tourism.fragment.ShopHomeFragment;
import com.evvenix.tourism.fragment.ShopListFragment4;

public class TypedFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener {

    private String[] titles = null;
    private BaseFragment currentFragment = null;

    private int currentPosition = 0;

    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();

    private BaseBean bean = null;
    private String keyword = null;

    private Context context;
    private int type = -1;

    private ViewPager pager;

    public TypedFragmentAdapter(ViewPager pager, FragmentManager fm, Context context, int type, BaseBean b) {
        super(fm);
        this.context = context;
        bean = b;
        this.type = type;
        this.pager = pager;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        currentPosition = position;
        if (fragments != null && fragments.size() > 0) {
            // What the selected page receives depends on type. 303 gets the keyword from
            // setKeyword, 301 gets the bean, and every other type gets onShown.
            if (type == 303) {
                fragments.get(position).onShownWith(keyword);
            } else if (type == 301) {
                fragments.get(position).onBeanReceived(bean);
            } else {
                fragments.get(position).onShown();
            }
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Pages per type: 301 builds three from type and bean, 306 three from type only, and 303
        // one. 304 builds two of the same list class, passing the position so each page gets its
        // own index. Positions outside a type's cases leave currentFragment unchanged, so the
        // previous value, null at first, is stored and returned.
        if (type == 301) {
            switch (position) {
                case 0:
                    currentFragment = ShopHomeFragment.newInstance(type, bean);
                    break;
                case 1:
                    currentFragment = RecommendedFragment.newInstance(type, bean);
                    break;
                case 2:
                    currentFragment = FocusListFragment.newInstance(type, bean);
                    break;
            }
        } else if (type == 303) {
            switch (position) {
                case 0:
                    currentFragment = ShopListFragment4.newInstance();
                    break;
            }
        } else if (type == 304) {
            switch (position) {
                case 0:
                    currentFragment = CityStrategyListFragment.newInstance(position, bean);
                    break;
                case 1:
                    currentFragment = CityStrategyListFragment.newInstance(position, bean);
                    break;
            }
        } else if (type == 306) {
            switch (position) {
                case 0:
                    currentFragment = CouponListFragment6.newInstance(type);
                    break;
                case 1:
                    currentFragment = MyActivityFragment.newInstance(type);
                    break;
                case 2:
                    currentFragment = CouponListFragment7.newInstance(type);
                    break;
            }
        }

        fragments.put(position, currentFragment);
        return currentFragment;
    }

    @Override
    public int getCount() {
        // The title count is the page count, so titles should have as many entries as getItem has
        // cases for the type.
        return titles.length;
    }

    /**
     * 此方法可返回每页的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        // Positions stay below titles.length, so the modulo leaves them unchanged: with 3 titles,
        // position 2 gives titles[2].
        return titles[position % titles.length];
    }

    /**
     * The last position reported to onPageSelected, or 0 before any selection.
     */
    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    /**
     * A new bean reaches pages built afterwards and, for type 301, the page selected next; pages
     * already built are not handed it by this method.
     */
    public void setBean(BaseBean bean) {
        this.bean = bean;
    }
}
