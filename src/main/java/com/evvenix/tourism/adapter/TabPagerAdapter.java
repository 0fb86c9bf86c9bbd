/*
 * Supplies fragments for a tabbed ViewPager and caches them by page id. getItem maps a tab
 * position to a page id through toPageId, reuses the cached fragment for that id, or builds one
 * according to type and stores it. When registered as the pager's page change listener,
 * onPageSelected calls onShown on the cached fragment for the chosen tab. Because fragments are
 * built from type, setType has to be called before the pager first requests pages.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.fragment.ActivityListFragment4;

public class TabPagerAdapter extends FragmentPagerAdapter implements
		ViewPager.OnPageChangeListener {

	private Context context = null;

	/**
	 * Keyed by page id rather than tab position; entries are never removed, including in
	 * destroyItem.
	 */
	private SparseArray<BaseFragment> fragments = new SparseArray<BaseFragment>();
	private BaseFragment currentFragment = null;
	private String[] titles;
	/**
	 * -1 means unset; getItem only builds fragments for types 1 and 2.
	 */
	private int type = -1;

	public TabPagerAdapter(FragmentManager fm, Context cxt, String[] titles) {
		super(fm);
		this.titles = titles;
		this.context = cxt;
	}

	public void setType(int type) {
		this.type = type;
	}

	@Override
	public Fragment getItem(int idx) {
		int page = toPageId(idx);

		currentFragment = (BaseFragment) fragments.get(page);

		if (currentFragment == null) {
			// Types 1 and 2 build the same fragment for each page. Any other type builds nothing,
			// so null is cached and returned.
			switch (type) {
			case 1:
				switch (page) {
				case 6101:
					currentFragment = ActivityListFragment4.newInstance(6101);
					break;
				case 6102:
					currentFragment = ActivityListFragment4
							.newInstance(6102);
					break;

				default:
					break;
				}
				break;
			case 2:
				switch (page) {
				case 6101:
					currentFragment = ActivityListFragment4.newInstance(6101);
					break;
				case 6102:
					currentFragment = ActivityListFragment4
							.newInstance(6102);
					break;

				default:
					break;
				}
				break;
			default:
				break;
			}

			fragments.put(page, currentFragment);
		}

		return currentFragment;
	}

	@Override
	public int getCount() {
		return titles.length;
	}

	@Override
	public int getItemPosition(Object object) {
		// POSITION_NONE makes ViewPager treat every page as changed on notifyDataSetChanged, so
		// pages are re-instantiated instead of kept in place.
		return POSITION_NONE;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		// The modulo wraps positions past the end, so position 3 with two titles shows titles[1].
		return titles[position % titles.length];
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		int page = toPageId(position);

		// Relies on getItem having already cached a fragment for this page; onShown is called on
		// that cached instance.
		BaseFragment f = fragments.get(page);
		f.onShown();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);


	}

	// Maps a tab position to the page id used as the fragment key
	private int toPageId(int position) {
		// Any position other than 0 or 1 maps to -1, so every extra tab shares one cache key.
		int id = -1;
		switch (position) {
		case 0:
			id = 6101;
			break;
		case 1:
			id = 6102;
			break;
		default:
			id = -1;
			break;
		}
		return id;
	}

}
