/*
 * Fills reused city_list_item rows for a list of members, with the row layout and the member data
 * held by AbsCommonAdapter.
 */
package com.evvenix.tourism.external.letterview;

import android.content.Context;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.util.ViewHolder;

import java.util.List;

/**
 * Member contacts for a LetterListView: one row per member with the nickname, under the letter
 * header that the list shows for the first member of each letter.
 */
public class MyMemberContactLetterAdapter extends AbsCommonAdapter<Member> {

	public MyMemberContactLetterAdapter(Context context, List<Member> members) {
		super(context, R.layout.city_list_item);
		addData(members, false);
	}

	@Override
	public void convert(ViewHolder holder, Member item, int position) {
		TextView nameView = holder.getView(R.id.name);
		// Only the nickname is shown, and a null nickname leaves the row blank because
		// TextView.setText treats null as empty.
		nameView.setText(item.getNickname());
	}
}
