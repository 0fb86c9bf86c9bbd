/*
 * Shows a menu grid with 10dp padding on every side, and sends taps on its first three cells to
 * FragmentManagerActivity_txt, each with a different screen type. initListener reads gridView,
 * which initData assigns, so initData has to run first.
 */
package com.evvenix.tourism.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.adapter.BBXGridViewAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.util.DisplayUtil;

/**
 * 菜单列表fragment
 */
public class GridMenuFragment extends BaseViewFragment {

	private GridView gridView;

	private BBXGridViewAdapter adapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.public_layout, container, false);
	}

	@Override
	public void initView() {

	}

	@Override
	public void initData() {
		gridView = (GridView) rootView.findViewById(R.id.mGridView);

		int dp10 = DisplayUtil.dpToPx(context, 10.0F);
		gridView.setPadding(dp10, dp10, dp10, dp10);
		// With clipping turned off, grid content can draw into the padding while scrolling instead
		// of being cut off at the padded edge.
		gridView.setClipToPadding(false);
		adapter = new BBXGridViewAdapter(context);
		gridView.setAdapter(adapter);
	}

	@Override
	public void initListener() {
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Positions 0 and 1 open screen types 40 and 44, passing null for the last two
				// arguments. Position 2 sends a BundleBean with type 42 and other_type 1. Any
				// other position does nothing.
				switch (position) {
				case 0:
					openActivityWithTitle(FragmentManagerActivity_txt.class, 40,
							null, null);
					break;
				case 1:
					openActivityWithTitle(FragmentManagerActivity_txt.class, 44,
							null, null);
					break;
				case 2:
					BundleBean bundle = createBundleBean();
					bundle.setType(42);
					bundle.setOther_type(1);
					openActivityWithBean(FragmentManagerActivity_txt.class, bundle);
					break;
				}
			}

		});
	}

	@Override
	public void initAdapter() {
	}

}
