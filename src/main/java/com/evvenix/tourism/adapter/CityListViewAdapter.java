/*
 * Shows a list of City objects, one row per city, with the city name as the row's only text.
 * addData fills or replaces the list and then redraws it.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.City;
import com.evvenix.tourism.util.ViewCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Cities of the chosen province, one name per row.
 */
public class CityListViewAdapter extends CommonBaseAdapter {
	/**
	 * Never null: it is created empty in the constructor and afterwards only cleared or added to.
	 */
	private List<City> mList;

	public CityListViewAdapter(Context context, AppContext app) {
		super(context, app);

		mList = new ArrayList<City>();
	}

	/**
	 * true appends and false replaces the list, as in CityProvinceListViewAdapter.
	 */
	public void addData(List<City> data, boolean append) {
		if (!append) {
			mList.clear();
		}
		// data must not be null, since addAll throws on null.
		mList.addAll(data);
		notifyDataSetChanged();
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
		// A recycled row is reused as it is; only its title text is set again below.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_hot_article_item, parent, false);
		}
		TextView titleView = ViewCache.getView(convertView, R.id.tv_title_article);
		titleView.setText(mList.get(position).getCityName());
		return convertView;
	}
}
