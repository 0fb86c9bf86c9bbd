/*
 * Supplies the pages and tab icons of a ViewPager whose tab strip shows icons, building page
 * fragments by screen type and tracking which tab and page are current. getItem creates a page and
 * records it by position. onPageSelected tells the selected page it is shown. onTabSelected lets
 * the host register that page when the already current tab is tapped again. setTitles and setIcons
 * must be called before the pager asks for its count, titles or icons.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;

import com.evvenix.tourism.listener.ListenerRegistrar;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.fragment.CouponListFragment4;
import com.evvenix.tourism.fragment.GpzShopListFragment;
import com.evvenix.tourism.widget.PagerSlidingTabIcoStrip;

public class IconTabFragmentAdapter extends FragmentPagerAdapter implements ViewPager.OnPageChangeListener,
        PagerSlidingTabIcoStrip.IconTabProvider, PagerSlidingTabIcoStrip.OnTabSelectListener {

    private int type = -1;// 判断是那个界面
    private String[] titles = null;

    private int[] icons = null;

    private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
    private BaseFragment currentFragment = null;
    private BaseFragment selectedFragment = null;
    private BaseBean bean;

    private int currentPosition = 0;

    private String subTag = null;

    private Context context;

    public IconTabFragmentAdapter(ViewPager pager, FragmentManager fm, Context context, int type, BaseBean b) {
        super(fm);
        this.context = context;
        bean = b;
        this.type = type;
        this.pager = pager;
    }

    public void setIcons(int[] icons) {
        this.icons = icons;
    }

    public void setSubTag(String subTag) {
        this.subTag = subTag;
    }

    private ViewPager pager;

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(int position) {
        selectedFragment = fragments.get(position);
        // onShown is only called once at least one page has been built by getItem.
        if (fragments != null && fragments.size() > 0) {
            fragments.get(position).onShown();
        }
    }

    @Override
    public Fragment getItem(int position) {
        // Only type 401 builds pages: position 0 gets a shop list and position 1 a coupon list
        // given the type and bean. For any other type or position currentFragment is not
        // reassigned, so the value from the previous call, null at first, is what gets stored and
        // returned.
        if (type == 401) {
            switch (position) {
                case 0:
                    currentFragment = GpzShopListFragment.newInstance();
                    break;
                case 1:
                    currentFragment = CouponListFragment4.newInstance(type, bean);
                    break;
            }
        }

        fragments.put(position, currentFragment);
        return currentFragment;
    }

    @Override
    public int getCount() {
        return titles.length;
    }

    /**
     * 此方法可返回每页的标题
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position % titles.length];
    }

    public void setTitles(String[] titles) {
        this.titles = titles;
    }

    @Override
    public int getPageIconResId(int position) {
        // The modulo maps any position onto the icon array, so with two icons position 3 uses
        // icons[1].
        return icons[position % icons.length];
    }

    @Override
    public int onTabSelected(int position) {
        // notifyFragmentChanged runs before currentPosition is updated, so it compares the tapped
        // tab with the previous one. With tab 1 current, tapping 1 registers the selected page
        // with a host that implements ListenerRegistrar; tapping 0 does not, and then makes 0
        // current.
        if (type == 401) {
            notifyFragmentChanged(position);
        }
        currentPosition = position;
        return position;
    }

    /**
     * 再次选中当前tab时，把选中的Fragment交给宿主注册
     */
    public void notifyFragmentChanged(int position) {
        if (position == currentPosition) {
            if (context instanceof ListenerRegistrar) {
                ((ListenerRegistrar) context).register(selectedFragment);
            }
        }
    }
}
