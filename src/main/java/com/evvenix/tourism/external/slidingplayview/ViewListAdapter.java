/*
 * Pager adapter over a caller-owned list of views, where each page object is the view itself;
 * pages are added to the pager when instantiated and removed when destroyed.
 */
package com.evvenix.tourism.external.slidingplayview;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 
 *	TODO:ViewPager的Views的适配器.
 */
public class ViewListAdapter extends PagerAdapter {
	private ArrayList<View> views = null;	
	private Context context; 
	private HashMap<Integer, View> viewCache = null;
	
	public ViewListAdapter(Context context, ArrayList<View> views) {
		super();
		this.context = context; 
		this.views = views;
		viewCache = new HashMap<Integer, View>();
	}

	@Override
	public int getCount() {
		// Reads the live list size, so the list must not change without notifyDataSetChanged.
		return views.size();
	}
	

	@Override 
	public Object instantiateItem(View container, int position) { 
   		// Returns the same view instance each time, so one view cannot be attached twice at once.
   		View view = views.get(position);
		((ViewPager)container).addView(view);
		return view;
	} 
 
	@Override 
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView((View)object);
	}

	@Override 
	public int getItemPosition(Object object) {
		// POSITION_NONE makes every existing page count as changed, so notifyDataSetChanged
		// rebuilds all pages.
		return POSITION_NONE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Identity comparison works because instantiateItem returns the view itself.
		return view == object;
	}
 
}
