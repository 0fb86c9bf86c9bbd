/*
 * Lists lottery activity entries, each with a picture, event name, a count line and a redeem-state
 * view. addData and clearData manage the ActivityBean list and redraw it. getView binds each bean
 * through a LotteryViewHolder kept in the row tag. setState then turns the gotit flag into the
 * state view's enabled flag, text and background.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 抽奖
 *
 */
public class LotteyListAdapter extends CommonBaseAdapter{
	/*
	 * type 数据类型
	 */
	public final static int TYPE_COUPON = 1;
	private List<ActivityBean> mList = null;
	private int type = TYPE_COUPON;
	private int pic_w ;

	public LotteyListAdapter(Context context) {
		super(context);
		mList = new ArrayList<ActivityBean>();
		// Square picture side of 79 dp, converted to pixels once.
		pic_w = DisplayUtil.dpToPx(context, 79);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * isPage true appends the page; false clears the old rows first.
	 */
	public void addData(List<ActivityBean> list, boolean isPage) {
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

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		LotteryViewHolder cvh = null;
		if (converView == null) {
			converView = mInflater.inflate(R.layout.tcevent_order_list_item,
					parent, false);
			cvh = new LotteryViewHolder(converView);
			converView.setTag(cvh);
		} else {
			cvh = (LotteryViewHolder) converView.getTag();
		}
		ActivityBean cb = mList.get(position);
		cvh.nameView.setText(cb.getEventname());
		// When the picture is empty no load is made, so the ImageView keeps whatever the recycled
		// row last showed.
		if (!CommonUtils.mUtils.isEmptys(cb.getPic())) {
			ImageDisplayHelper.loadImage(
					CommonUtils.mUtils.getLXQ_SJURL(cb.getPic(),cb.getShopId()),
					cvh.picView);
		}
		// The count is formatted into the txt_lottery_num string resource.
		String txt = resources.getString(R.string.txt_lottery_num, cb.getCount());
		cvh.numberView.setText(txt);
		setState(cvh, cb);
		return converView;
	}

	private void setState(LotteryViewHolder cvh, ActivityBean cb) {
		// Value 0 enables the view with a redeem label and green background; 1 disables it, labels
		// it as redeemed and removes the background. Other values change nothing, so the recycled
		// row's previous state stays.
		switch (cb.getGotit()) {
		case 0:// 未兑奖
			cvh.stateView.setEnabled(true);
			cvh.stateView.setText("兑奖");
			cvh.stateView.setBackgroundResource(R.drawable.btn_shap_green_r_small_sel);
			break;
		case 1:// 已兑奖
			cvh.stateView.setEnabled(false);
			cvh.stateView.setText("已兑奖");
			cvh.stateView.setBackgroundResource(0);
			break;
		}
	}

	class LotteryViewHolder {
		private TextView nameView, stateView, numberView;
		private ImageView picView;

		public LotteryViewHolder(View v) {
			nameView = (TextView) v.findViewById(R.id.tv_name);
			stateView = (TextView) v.findViewById(R.id.tv_state);
			numberView = (TextView) v.findViewById(R.id.tv_number);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			picView.setLayoutParams(getPicLayoutParams());
		}

		private RelativeLayout.LayoutParams getPicLayoutParams() {
			// Width and height are both pic_w, which gives a square picture.
			return new RelativeLayout.LayoutParams(pic_w, pic_w);
		}
	}
}
