/*
 * Feeds a swipeable list of ActivityBean rows, each of which can be slid open to reveal a delete
 * area. Callers load or replace rows through addData. The base adapter calls generateView to
 * inflate a row and attach an ActivityHolder, then calls fillValues to bind the bean at a position
 * into that holder. The type field acts at two different times: it fixes the status label when a
 * row is inflated, and it picks the description source each time a row is bound. Tapping delete
 * closes the swiped row and reports the position to the attached fragment if it implements
 * PairCallback. The adapter does not remove the item itself in that listener.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MySwipeActivitysListAdapter extends AbsSwipeAdapter {
	private BaseFragment mFragment;
	private List<ActivityBean> mList;
	/**
	 * Reassigned on every generateView and fillValues call, so it only refers to the row most
	 * recently inflated or bound; it is meaningful only inside those methods.
	 */
	private ActivityHolder holder = null;
	private int type;
	private int pic_w;

	public MySwipeActivitysListAdapter(Context context, int type) {
		super(context);
		mList = new ArrayList<ActivityBean>();
		this.type = type;
		// Picture side length in pixels, converted once from 70 dp for this context's display
		// density and used for both width and height in ActivityHolder.
		pic_w = DisplayUtil.dpToPx(context, 70f);
	}

	/**
	 * Affects the description of rows bound afterwards, but rows already inflated keep the status
	 * label chosen from the type they were built with.
	 */
	public void setType(int type) {
		this.type = type;
	}

	public void setmFragment(BaseFragment fragment) {
		this.mFragment = fragment;
	}

	/**
	 * With append false the list is replaced; with true the new items go after the existing ones.
	 * Either way the view is told to refresh, and data must not be null because addAll throws on
	 * null.
	 */
	public void addData(List<ActivityBean> data, boolean append) {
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
		// The id is the row index, so ids shift whenever a row above is removed.
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.lay_swipe_activity_item, parent,
				false);
		// The current type is copied into the holder here, which is why a row's status label
		// reflects the type at inflation time rather than at bind time.
		holder = new ActivityHolder(view, type);
		view.setTag(holder);
		return view;
	}

	@Override
	public void fillValues(final int position, View view) {
		holder = (ActivityHolder) view.getTag();
		ActivityBean activitybean = mList.get(position);
		// With no poster, the placeholder is set explicitly so a recycled row does not keep the
		// previous activity's picture.
		if (!CommonUtils.mUtils.isEmptys(activitybean.getPoster())) {
			String personPic = CommonUtils.mUtils.getLXQ_YHJURL(
					activitybean.getPoster(), activitybean.getShopId());
			ImageDisplayHelper.displayImage(personPic, holder.picture);
		}else{
			holder.picture.setImageResource(R.drawable.default_big);
		}
		holder.title.setText(activitybean.getTitle());
		
		String endTime = activitybean.getEndTime();
		// A missing end time falls back to the current system time in milliseconds, so the row
		// shows the moment it was bound instead of an empty date.
		if(CommonUtils.mUtils.isEmptys(endTime)){
			endTime =""+System.currentTimeMillis();
		}
		holder.endDate.setText(context.getString(R.string.txt_end_date,
				CommonUtils.mUtils.formatDate(endTime)));
		// Type 1 shows the sponsor and type 2 the details; for any other type desc is not set here
		// and keeps whatever text the view already holds.
		if (type == 1) {
			holder.desc.setText(activitybean.getSponsor());
		} else if (type == 2) {
			holder.desc.setText(activitybean.getDetails());
		}
		String part = activitybean.getInterests();
		// An empty interest count reads as zero, so a null value renders the count 0 in red
		// followed by the signed-up text.
		if (CommonUtils.mUtils.isEmptys(part))
			part = "0";
		String pa = "<font color='#E64545'>" + part + "人 </font>" + "已报名";
		holder.participants.setText(Html.fromHtml(pa));

		// A fresh listener is set on every bind so the captured position matches the bean now
		// shown in this recycled view.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printl("pos---" + position);
				// The second argument 0 tells the callback that the delete area was tapped.
				closeItem(position);
				if (mFragment != null
						&& mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position,
							0);
				}
			}
		});

	}

	class ActivityHolder {
		private LinearLayout deleteLayout;
		private ImageView picture;
		private TextView title;
		private TextView endDate;
		private TextView desc;
		private TextView participants;
		private TextView status;

		public ActivityHolder(View v, int type) {
			deleteLayout = (LinearLayout) v
					.findViewById(R.id.linLay_delete);
			picture = (ImageView) v.findViewById(R.id.iv_pic);
			title = (TextView) v.findViewById(R.id.tv_title);
			endDate = (TextView) v.findViewById(R.id.tv_endDate);
			desc = (TextView) v.findViewById(R.id.tv_desc);
			participants = (TextView) v.findViewById(R.id.tv_participants);
			status = (TextView) v.findViewById(R.id.tv_status);
			picture.setLayoutParams(buildPicParams());
			if (type == 3) {
				status.setVisibility(View.VISIBLE);
				status.setText("进行中");
			} else if (type == 4) {
				status.setVisibility(View.VISIBLE);
				status.setText("已结束");
			} else {
				status.setVisibility(View.GONE);
			}
		}

		private LinearLayout.LayoutParams buildPicParams() {
			return new LinearLayout.LayoutParams(pic_w, pic_w);
		}

	}

}
