/*
 * Fills reused city_list_item rows for a list of shops, with the row layout and the shop data held
 * by AbsCommonAdapter.
 */
package com.evvenix.tourism.external.letterview;

import android.content.Context;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.util.ViewHolder;

import java.util.List;

/**
 * Shop contacts for a LetterListView: one row per shop with its name, under the letter header
 * that the list shows for the first shop of each letter.
 */
public class MyShopContactLetterAdapter extends AbsCommonAdapter<Commonbean> {

	public MyShopContactLetterAdapter(Context context, List<Commonbean> shops) {
		super(context, R.layout.city_list_item);
		addData(shops, false);
	}

	@Override
	public void convert(ViewHolder holder, Commonbean item, int position) {
		TextView nameView = holder.getView(R.id.name);
		// Only the shop name is shown, and a null name leaves the row blank because
		// TextView.setText treats null as empty.
		nameView.setText(item.getShopName());
	}
}
