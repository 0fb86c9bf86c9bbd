/*
 * Lists gold coin records from ShakeBean items, each row showing the action description, object
 * name, coin amount and time. addData appends or replaces mList and clearData empties it, each
 * followed by a refresh. getView reuses a passed-in row when it has one, reading its
 * CoinRecordItemHolder tag, and inflates a new row only otherwise.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ShakeBean;

import java.util.ArrayList;
import java.util.List;

public class MyGetCoinRecordListAdapter extends CommonBaseAdapter {

	private List<ShakeBean> mList = null;

	public MyGetCoinRecordListAdapter(Context context) {
		super(context);
		mList = new ArrayList<ShakeBean>();
	}

	public void addData(List<ShakeBean> list, boolean isAdd) {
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
		CoinRecordItemHolder holder;

		// A null convertView means no row is available to reuse, so one is inflated and its holder
		// stored as tag for later reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_my_integral_item,
					parent, false);
			holder = new CoinRecordItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CoinRecordItemHolder) convertView.getTag();
		}

		// With an empty list nothing is bound and the row keeps its old texts; a null bean is
		// skipped the same way.
		if (mList.size() > 0) {
			ShakeBean bean = mList.get(position);
			if (bean != null) {
				// 规则名称
				holder.ruleNameView.setText(bean.getActionDesc());
				// 记录
				holder.ruleRecodeView.setText(bean.getObjName());
				// 加分数
				holder.addNumView.setText(context.getString(R.string.txt_gold_coin,
						bean.getScore()));
				// 时间
				holder.dateView.setText(CommonUtils.mUtils.formatDate(bean.getHappenTime()));
			}
		}
		return convertView;
	}

	class CoinRecordItemHolder {

		private TextView ruleNameView; // 规则名称
		private TextView ruleRecodeView; // 记录
		private TextView addNumView; // 加的金币个数
		private TextView dateView; // 时间

		public CoinRecordItemHolder(View v) {
			ruleNameView = (TextView) v.findViewById(R.id.tv_rule_name);
			ruleRecodeView = (TextView) v.findViewById(R.id.tv_rule_recode);
			addNumView = (TextView) v.findViewById(R.id.tv_addNum);
			dateView = (TextView) v.findViewById(R.id.tv_date);
		}
	}
}
