/*
 * Feeds a swipeable list of CommentBean rows that show the shop name, content, post date, avatar
 * and a like marker. Rows are loaded in bulk with addData(list, append), inserted singly with
 * addData(bean, index), or dropped with removeItem or remove. The base adapter inflates each row
 * through generateView, which attaches a CommentHolder, and then binds it in fillValues. A delete
 * tap closes the row and notifies whichever of the stored activity and fragment implements
 * PairCallback.
 */
package com.evvenix.tourism.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

public class MySwipeCommentListAdapter extends AbsSwipeAdapter {

	private Activity mAct;
	private Fragment mFragment;
	private List<CommentBean> mList;
	private CommentHolder holder;
	private int pic_w;

	/**
	 * The application context is passed up to the base class as well; avatars are squares of 54 dp
	 * converted to pixels.
	 */
	public MySwipeCommentListAdapter(Context context, AppContext appContext) {
		super(context, appContext);
		mList = new ArrayList<CommentBean>();
		pic_w = DisplayUtil.dpToPx(context, 54f);
	}

	/**
	 * Despite the name, this overload stores an Activity. An activity and a fragment can both be
	 * set, and each one that implements PairCallback is notified on delete.
	 */
	public void setmFragment(Activity fragment) {
		this.mAct = fragment;
	}

	public void setmFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	public void addData(List<CommentBean> data, boolean append) {
		if (append) {
			this.mList.addAll(data);
		} else {
			this.mList.clear();
			this.mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	/**
	 * index must lie between 0 and the current size inclusive, or List.add throws. A null bean
	 * adds nothing, but the list still refreshes; index 0 puts a new comment at the top.
	 */
	public void addData(CommentBean data, int index) {
		if (data != null) {
			mList.add(index, data);
		}
		notifyDataSetChanged();
	}

	public void clearData(boolean clear) {
		if (clear) {
			this.mList.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * With 3 items, index 2 is removed and index 3 is ignored without touching the list.
	 */
	public void removeItem(int index) {
		if (mList != null && this.getCount() - 1 >= index) {
			mList.remove(index);
			notifyDataSetChanged();
		}
	}

	public void remove(int position) {
		if (mList != null && mList.size() > 0) {
			mList.remove(position);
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

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.swipe_lay_comment_item, parent,
				false);
		holder = new CommentHolder(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void fillValues(final int position, View view) {
		holder = (CommentHolder) view.getTag();
		CommentBean commentEntity = mList.get(position);
		// postTime must be a decimal long string; Long.parseLong throws NumberFormatException for
		// null or non-numeric text, which aborts binding this row.
		long time = Long.parseLong(commentEntity.getPostTime());
		holder.date.setText(CommonUtils.mUtils.formatDate(time));
		holder.content.setText(commentEntity.getContent());
		holder.name.setText(mResources.getString(R.string.txt_commment_shopName,
				commentEntity.getShopName()));
		int hited = commentEntity.getHited();
		// Only the value 1 shows the like icon; 0 or any other value hides it, which also resets
		// recycled rows.
		if (hited == 1) {
			holder.likeIcon.setVisibility(View.VISIBLE);
		} else {
			holder.likeIcon.setVisibility(View.GONE);
		}
		AppTools.tools.setHeadPic(commentEntity.getPicture(), holder.avatar);

		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				printl("pos---" + position);
				closeItem(position);
				// The activity and fragment are checked separately, so when both are set and both
				// implement PairCallback, the same delete is reported twice.
				if (mAct != null && mAct instanceof PairCallback) {
					((PairCallback) mAct).onPairSelected(position, 0);
				}
				if (mFragment != null && mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position, 0);
				}
			}
		});

	}

	class CommentHolder {
		private LinearLayout deleteLayout;
		private TextView name;
		private TextView content;
		private TextView date;
		private ImageView likeIcon;
		private RoundedWebImageView avatar;

		public CommentHolder(View v) {
			deleteLayout = (LinearLayout) v
					.findViewById(R.id.linLay_delete);
			name = (TextView) v.findViewById(R.id.tv_name);
			content = (TextView) v.findViewById(R.id.tv_content);
			date = (TextView) v.findViewById(R.id.tv_date);
			likeIcon = (ImageView) v.findViewById(R.id.iv_good);
			avatar = (RoundedWebImageView) v.findViewById(R.id.iv_pic);
			// Fixes the avatar to a pic_w square; any rules the layout file gave its parameters
			// are replaced by these fresh RelativeLayout params.
			avatar.setLayoutParams(buildPicParams());
		}

		private RelativeLayout.LayoutParams buildPicParams() {
			return new RelativeLayout.LayoutParams(pic_w, pic_w);
		}
	}

}
