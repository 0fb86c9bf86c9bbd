/*
 * Shows city names from a CityBean list given at construction, one text row each. getView reuses a
 * passed-in row through its CityItemHolder tag and inflates city_list_item only when none is
 * given.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.CityBean;

import java.util.List;

public class MyLetterAdapter extends  BaseAdapter {
	
	private List<CityBean> datas;
	private Context mContext;
	
	public MyLetterAdapter(Context context, List<CityBean> list){
		mContext = context;
		// The caller's list is kept by reference, so the caller's later changes appear after a
		// refresh.
		datas = list;
	}

	@Override
	public int getCount() {
		return datas.size();
	}

	@Override
	public Object getItem(int pos) {
		return datas.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityItemHolder cityHolder;
		// The name view is looked up only when a row is inflated and then kept in the holder tag.
		if(convertView == null){
			convertView = LayoutInflater.from(mContext).inflate(R.layout.city_list_item,  
					parent, false);
			cityHolder = new CityItemHolder();
			cityHolder.nameView = (TextView) convertView.findViewById(R.id.name);
			convertView.setTag(cityHolder);
		}else{
			cityHolder = (CityItemHolder) convertView.getTag();
		}

		CityBean bean = datas.get(position);
		cityHolder.nameView.setText(bean.getCityname());//显示的是城市名字

		return convertView;
	}

    private class  CityItemHolder{ 
		TextView nameView; //城市名字
 
	}


}
