/*
 * Feeds a swipeable list of InviteBean rows, each showing a member avatar, a member name and an
 * order detail name. addData loads or replaces the list, and remove or clearData shrink it, each
 * followed by a refresh. The base adapter inflates rows through generateView with an InviteHolder,
 * then binds them in fillValues. Each row offers two actions, a help link and a delete area, and
 * both report the row position to the fragment through PairCallback with different codes.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.bean.InviteBean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

public class MySwipeInviteListAdapter extends AbsSwipeAdapter {
	private Fragment mFragment;
	private List<InviteBean> mList;
	private InviteHolder holder = null;
	private int pic_w;

	public MySwipeInviteListAdapter(Context context) {
		super(context);
		mList = new ArrayList<InviteBean>();
		// Avatar side length is 46 dp converted to pixels and used for both dimensions.
		pic_w = DisplayUtil.dpToPx(context, 46f);
	}

	public void setmFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	public void addData(List<InviteBean> data, boolean append) {
		if (append) {
			this.mList.addAll(data);
		} else {
			this.mList.clear();
			this.mList.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void remove(int position) {
		if (mList != null && mList.size() > 0) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	public void clearData(boolean clear) {
		if (clear) {
			this.mList.clear();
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
		View view = mInflater.inflate(R.layout.my_invite_list_item, parent,
				false);
		holder = new InviteHolder(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void fillValues(final int position, View view) {
		holder = (InviteHolder) view.getTag();
		InviteBean bean = mList.get(position);
		AppTools.tools.setHeadPic(bean.getDzqMemberHeadPic(), holder.avatar);
		holder.name.setText(bean.getDzqMemberName());
		holder.inviteName.setText(bean.getOrderDetailName());
		// The help link reports code 1 and leaves the row open, while the delete area below closes
		// the row and reports code 0. The callback tells the two actions apart by that second
		// argument.
		holder.inviteHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			    printl("pos-tv_invite_help--" + position);
				if (mFragment != null
						&& mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position,
							1);
				}
			}
		});

		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printl("pos---" + position);
				closeItem(position);
				if (mFragment != null
						&& mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position,
							0);
				}
			}
		});

	}

	class InviteHolder {
		private LinearLayout deleteLayout;
		private RoundedWebImageView avatar;
		private TextView name;
		private TextView inviteName;
		private TextView inviteHelp;

		public InviteHolder(View v) {
			deleteLayout = (LinearLayout) v
					.findViewById(R.id.linLay_delete);
			avatar = (RoundedWebImageView) v.findViewById(R.id.iv_pic);
			name = (TextView) v.findViewById(R.id.tv_name);
			inviteName = (TextView) v.findViewById(R.id.tv_invite_name);
			inviteHelp = (TextView) v.findViewById(R.id.tv_invite_help);
			// Fixes the avatar to a pic_w square with new RelativeLayout params, replacing any
			// rules the layout file set on it.
			avatar.setLayoutParams(buildPicParams());
		}

		private RelativeLayout.LayoutParams buildPicParams() {
			return new RelativeLayout.LayoutParams(pic_w, pic_w);
		}
	}

}
