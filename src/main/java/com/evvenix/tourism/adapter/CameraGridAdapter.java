/*
 * Shows Building photos in a grid where at most one cell is checked, the one at the stored index.
 * addData either appends or replaces the list and then refreshes. Every bind sets the checked
 * state again, so recycled cells do not keep an old selection.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Building;
import com.evvenix.tourism.widget.CheckableImageView;
import com.evvenix.tourism.widget.CheckableLinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 网格适配器
 * 
 */
public class CameraGridAdapter extends CommonBaseAdapter {
	private List<Building> mList;
	/**
	 * -1 matches no position, because positions start at 0, so no cell is checked at first.
	 */
	private int index = -1;

	public CameraGridAdapter(Context context) {
		super(context);

		mList = new ArrayList<Building>();
	}

	/**
	 * This does not refresh the grid; the caller must call notifyDataSetChanged for the new
	 * selection to show.
	 */
	public void setIndex(int i) {
		index = i;
	}

	public void addData(List<Building> data, boolean append) {
		if (append) {
			mList.addAll(data);
		} else {
			mList.clear();
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * Passing false does nothing: the list and the grid stay as they are.
	 */
	public void clearData(boolean cleardata) {
		if (cleardata) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CameraItemHolder holder = null;
		if (convertView == null) {
			// Inflating with a null root drops the layout params of the XML root, so the grid
			// applies its own.
			convertView = mInflater.inflate(R.layout.lay_camera_grid_item, null);

			holder = new CameraItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CameraItemHolder) convertView.getTag();
		}

		// Both branches are needed, because a recycled cell may still be checked from an earlier
		// position.
		if (index == position) {
			holder.itemLayout.setChecked(true);
		} else {
			holder.itemLayout.setChecked(false);
		}

		Building mBean = (Building) mList.get(position);
		holder.photoView.setImageBitmap(mBean.getPhoto());
		return convertView;
	}

	class CameraItemHolder {
		private CheckableLinearLayout itemLayout;
		private CheckableImageView photoView;

		public CameraItemHolder(View v) {
			// The inflated root itself is cast, so lay_camera_grid_item must have a
			// CheckableLinearLayout at its root.
			itemLayout = (CheckableLinearLayout) v;

			photoView = (CheckableImageView) v.findViewById(R.id.mCheckableIv);
		}
	}
}
