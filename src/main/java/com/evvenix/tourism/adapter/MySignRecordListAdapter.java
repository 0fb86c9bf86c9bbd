/*
 * Lists sign-in records from SignBean items, each row showing the shop name and the formatted
 * time. addData appends or replaces mList and clearData empties it, each followed by a refresh.
 * getView reuses a passed-in row through its SignRecordItemHolder tag and inflates lay_mysign_item
 * only when none is given.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.SignBean;

import java.util.ArrayList;
import java.util.List;

//我的签到记录适配器
public class MySignRecordListAdapter extends CommonBaseAdapter {

	private List<SignBean> mList = null;

	public MySignRecordListAdapter(Context context) {
		super(context);
		mList = new ArrayList<SignBean>();
	}

	/**
	 * isAdd true appends after the current records; false replaces them all.
	 */
	public void addData(List<SignBean> list, boolean isAdd) {
		if (isAdd) {
			mList.addAll(list);
		} else {
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData(boolean isClear) {
		if (isClear) {
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList == null ? null : mList.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SignRecordItemHolder holder;

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_mysign_item,
					parent, false);
			holder = new SignRecordItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SignRecordItemHolder) convertView.getTag();
		}

		// With an empty list or a null bean nothing is bound and a reused row keeps its old texts.
		if (mList.size() > 0) {
			SignBean bean = mList.get(position);
			if (bean != null) {
				// 商家名称
				holder.shopNameView.setText(bean.getShopname());
				
				// 时间
				holder.dateView.setText(CommonUtils.mUtils.formatDate(bean.getDateline()));
			}
		}
		return convertView;
	}

	/**
	 * Caches the two text views so reused rows skip findViewById.
	 */
	class SignRecordItemHolder {
		private TextView shopNameView; // 商家名称
		private TextView dateView; // 时间

		public SignRecordItemHolder(View v) {
			shopNameView = (TextView) v.findViewById(R.id.tv_shopName);
			dateView = (TextView) v.findViewById(R.id.tv_date);
		}
	}
}
