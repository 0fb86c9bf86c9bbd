/*
 * Shows credit rules as rows of name, note and signed credit amount, reusing each row's views
 * through a holder kept in the tag. addData appends to or replaces the RankingBean list, clearData
 * empties it, and both redraw the list.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

public class IntegralRuleListAdapter extends CommonBaseAdapter {

	private List<RankingBean> mList = null;

	public IntegralRuleListAdapter(Context context) {
		super(context);
		mList = new ArrayList<RankingBean>();
	}

	/**
	 * isPage true adds a page after the current rows; false replaces them.
	 */
	public void addData(List<RankingBean> list, boolean isPage) {
		if (isPage)
			mList.addAll(list);
		else {// 不是分页查询,先清除后再添加
			mList.clear();
			mList.addAll(list);
		}
		notifyDataSetChanged();
	}

	public void clearData(boolean isClear) {
		if (isClear) {// 需要全部删除
			mList.clear();
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	// position 从0开始
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		IntegralRuleViewHolder cvh = null;
		if (converView == null) {
			converView = mInflater.inflate(R.layout.lay_integral_item, null);
			cvh = new IntegralRuleViewHolder(converView);
			converView.setTag(cvh);
		} else {
			cvh = (IntegralRuleViewHolder) converView.getTag();
		}
		RankingBean cb = mList.get(position);
		cvh.ruleNameView.setText(cb.getName());
		cvh.countView.setText(cb.getNote());

		// The credit must be non-null. A value without a minus sign gets a plus prefix: "5"
		// becomes "+5积分", and "-3" stays "-3积分".
		String coin = cb.getCredit();
		if (!coin.contains("-")) {
			coin = "+" + coin;
		}
		cvh.coinView.setText(coin + "积分");

		return converView;
	}

	class IntegralRuleViewHolder {
		private TextView ruleNameView, coinView, countView;

		public IntegralRuleViewHolder(View v) {
			ruleNameView = (TextView) v.findViewById(R.id.tv_rule_name);
			coinView = (TextView) v.findViewById(R.id.tv_coin);
			countView = (TextView) v.findViewById(R.id.tv_count);
		}

	}

}
