/*
 * Lists provinces and gives the row at index the selected background; index starts at 0, so the
 * first row begins highlighted. addData and delDate refresh the list. addDate replaces the data
 * without refreshing.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Province;
import com.evvenix.tourism.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

public class CityProvinceListViewAdapter extends CommonBaseAdapter {
	private List<Province> mList;
	private int index = 0;

	public CityProvinceListViewAdapter(Context context, AppContext app) {
		super(context, app);

		mList = new ArrayList<Province>();
	}

	/**
	 * No notifyDataSetChanged here, so the caller must refresh the list itself.
	 */
	public void addDate(List<Province> data) {
		mList.clear();
		mList.addAll(data);
	}

	public void delDate(int pos) {
		// Only guards an empty list; pos must still be a valid index or remove throws.
		if (getCount() > 0) {
			mList.remove(pos);
			notifyDataSetChanged();
		}
	}

	public void addData(List<Province> data, boolean append) {
		if (append) {
			mList.addAll(data);
		} else {
			mList.clear();
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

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

		if (convertView == null) {
			// The cast needs lay_hot_article_item to have a TextView at its root.
			convertView = (TextView) mInflater.inflate(
					R.layout.lay_hot_article_item, parent, false);
		}

		Province mBean = (Province) mList.get(position);
		TextView titleView = ViewCache.getView(convertView,
				R.id.tv_title_article);

		titleView.setText(mBean.getProvince());
		// The background is set on every bind because recycled rows keep the one from their last
		// position.
		if (position == index) {
			titleView.setBackgroundResource(R.drawable.ic_city_sel);
		} else {
			titleView.setBackgroundResource(R.drawable.common_btn_sel);
		}
		return convertView;
	}

	/**
	 * This does not refresh the list; the caller must call notifyDataSetChanged to move the
	 * highlight.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	public int getIndex() {
		return index;
	}

}
