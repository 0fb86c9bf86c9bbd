/*
 * Lists user comments, each with a nickname, text, a formatted post time, a round avatar and a
 * "good" icon shown when the comment's hited flag is 1. addData either appends, replaces, or
 * inserts one comment at a given position, then refreshes. The avatar size is computed once from
 * 54 dp in the constructor and applied to every holder's picture view.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends CommonBaseAdapter {
	private List<CommentBean> mList = null;
	private int pic_w;

	public CommentListAdapter(Context context, AppContext app) {
		super(context, app);
		mList = new ArrayList<CommentBean>();
		// Converted once here so each new holder can reuse the pixel size instead of converting
		// again.
		pic_w = DisplayUtil.dpToPx(context, 54.0F);
	}

	public void addData(List<CommentBean> data, boolean append) {
		if (append) {
			mList.addAll(data);
		} else {
			mList.clear();
			mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * A null comment is skipped, but the list still refreshes. index must lie between 0 and the
	 * current size, or add throws.
	 */
	public void addData(CommentBean data, int index) {
		if (data != null) {
			mList.add(index, data);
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
		// The null checks cover a list that has not been created yet, returning 0 and null.
		return (mList == null) ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return (mList == null) ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		CommentItemHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_comment_item, parent,
					false);

			holder = new CommentItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (CommentItemHolder) convertView.getTag();
		}

		CommentBean mBean = mList.get(position);
		// postTime must be a numeric string; a null or non-numeric value makes Long.parseLong
		// throw and breaks this bind.
		holder.dateText.setText(CommonUtils.mUtils.formatDate(Long.parseLong(mBean
				.getPostTime())));
		holder.contentText.setText(mBean.getContent());
		holder.nicknameText.setText(mBean.getNickname());

		// Only a hited value of 1 shows the icon; any other value removes it from the layout.
		holder.goodIcon.setVisibility(mBean.getHited() == 1 ? View.VISIBLE
				: View.GONE);

		AppTools.tools.setHeadPic(mBean.getPicture(), holder.picView);
		return convertView;
	}

	class CommentItemHolder {
		private TextView nicknameText, contentText, dateText;
		private ImageView goodIcon;
		private RoundedWebImageView picView;

		public CommentItemHolder(View v) {
			nicknameText = (TextView) v.findViewById(R.id.tv_name);
			contentText = (TextView) v.findViewById(R.id.tv_content);
			dateText = (TextView) v.findViewById(R.id.tv_date);
			goodIcon = (ImageView) v.findViewById(R.id.iv_good);

			picView = (RoundedWebImageView) v.findViewById(R.id.iv_pic);
			// The new params replace those from the XML, so any RelativeLayout rules set there for
			// the avatar are lost and only the square size remains.
			picView.setLayoutParams(createPicParams());
		}

		private RelativeLayout.LayoutParams createPicParams() {
			RelativeLayout.LayoutParams ll = new RelativeLayout.LayoutParams(
					pic_w, pic_w);

			return ll;
		}
	}
}
