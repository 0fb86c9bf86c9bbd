/*
 * Binds ActivityBean records to rows of lay_list_activity_item, keeping an ActivityHolder in each
 * row's tag so child views are looked up once per inflated row. The type passed to the constructor
 * drives two choices: the status label fixed per holder (3 and 4 show it, other values hide it)
 * and the field shown as the description in getView (1 sponsor, 2 details). addData appends or
 * replaces the list and notifies, and getView reads that same list by position. Poster size is a
 * 79 dp square converted to pixels once in the constructor.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MyActivityListAdapter extends CommonBaseAdapter {
	private List<ActivityBean> mList=null;
	private int pic_w;
	private int type;

	public MyActivityListAdapter(Context context2, int type) {
		super(context2);
		mList = new ArrayList<ActivityBean>();
		this.type = type;
		// Converted once so every holder applies the same pixel size instead of recomputing it per
		// row.
		pic_w = DisplayUtil.dpToPx(context2, 79.0F);
	}

	public void addData(List<ActivityBean> mlabelBeen, boolean ishaveNextPager) {
		if (ishaveNextPager) {
			mList.addAll(mlabelBeen);
		}
		else {
			mList.clear();
			mList.addAll(mlabelBeen);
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
	public Object getItem(int position) {

		return mList == null ? null : mList.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView2, ViewGroup parent) {
		View convertView = null;
		ActivityHolder holder = null;
		printl("getView---" + position);
		if (convertView2 != null) {
			convertView = convertView2;
			// A recycled row already carries the holder attached when it was inflated in the
			// branch below.
			holder = (ActivityHolder) convertView.getTag();
		}
		else {
			convertView = mInflater.inflate(R.layout.lay_list_activity_item, parent, false);
			holder = new ActivityHolder(convertView, type);
			convertView.setTag(holder);
		}
		ActivityBean bean = mList.get(position);
		// A poster value is turned into a full URL with the shop id; without one the default
		// drawable is set explicitly so a recycled row does not keep the previous item's image.
		if (!CommonUtils.mUtils.isEmptys(bean.getPoster())) {
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(
            		bean.getPoster(), bean.getShopId()), holder.posterView);
        }
        else {
        	holder.posterView.setImageResource(R.drawable.default_big);
        }
		
		holder.titleView.setText(bean.getTitle());
		String endTime = bean.getEndTime();
		if (CommonUtils.mUtils.isEmptys(endTime)) {
			// With no end time the current time in milliseconds is formatted instead, so the row
			// shows today's date.
			endTime = "" + System.currentTimeMillis();
		}
		holder.endDateView.setText(context.getString(R.string.txt_end_date, 
				CommonUtils.mUtils.formatDate(endTime)));
		// Only types 1 and 2 set the description here; types 3 and 4 leave descView untouched.
		if (type == 1) {
			holder.descView.setText(bean.getSponsor());
		} else if (type == 2) {
			holder.descView.setText(bean.getDetails());
		}
		
		String participants = bean.getInterests();
		if (CommonUtils.mUtils.isEmptys(participants)) {
			// A missing interest count is shown as 0 followed by the unit suffix.
			participants = "0";
		}
		holder.participantsView.setText(participants + "人");
		return convertView;
	}
	
	class ActivityHolder {
		private ImageView posterView;
		private TextView titleView;
		private TextView endDateView;
		private TextView descView;
		private TextView participantsView;
		private TextView statusView;
		
		/**
		 * Status is set here rather than in getView because type is fixed for the adapter's life,
		 * so the label is the same for every row this holder ever shows.
		 */
		public ActivityHolder(View v, int type) {
			posterView = (ImageView) v.findViewById(R.id.iv_pic);
			titleView = (TextView) v.findViewById(R.id.tv_title);
			endDateView = (TextView) v.findViewById(R.id.tv_endDate);
			descView = (TextView) v.findViewById(R.id.tv_desc);
			participantsView = (TextView) v.findViewById(R.id.tv_participants);
			statusView = (TextView) v.findViewById(R.id.tv_status);
			posterView.setLayoutParams(getPicParams());
			if (type == 3) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText("进行中");
			} else if (type == 4) {
				statusView.setVisibility(View.VISIBLE);
				statusView.setText("已结束");
			} else {
				statusView.setVisibility(View.GONE);
			}
		}
		
		private LinearLayout.LayoutParams getPicParams() {
			return new LinearLayout.LayoutParams(pic_w, pic_w);
		}
	}

}
