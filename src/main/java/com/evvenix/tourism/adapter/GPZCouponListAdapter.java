/*
 * Feeds a list of coupons into a second row layout showing picture, subject, end date and a
 * highlighted view count. Data arrives through addData, which appends a page or replaces the list,
 * and through clearData, each followed by a redraw. getView binds one CouponBean per row through a
 * holder kept in the row's tag. The picture size is fixed in the holder from a width of 110 dp.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 *
 */
public class GPZCouponListAdapter extends CommonBaseAdapter{
	/*
	 * type 数据类型
	 */
	public final static int TYPE_COUPON = 1;
	private List<CouponBean> mList = null;
	private int type = TYPE_COUPON;
	/**
	 * Picture width in pixels; getPicLayoutParams derives the height from it.
	 */
	private int pic_w ;
	public GPZCouponListAdapter(Context context) {
		super(context);
		mList = new ArrayList<CouponBean>();
		pic_w = DisplayUtil.dpToPx(context,110);
	}
	
	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * isPage true adds rows after the current ones; false clears first, so a new query shows only
	 * its own results.
	 */
	public void addData(List<CouponBean> list, boolean isPage){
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
	
	@Override	public int getCount(){ return mList == null?0:mList.size(); }
	@Override	public Object getItem(int position){return mList == null?null:mList.get(position);}
	@Override	public long getItemId(int position){return position;}
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		GpzCouponViewHolder cvh = null;
		if(converView == null){
			converView = mInflater.inflate(R.layout.lay_gpz_coupon_item,parent,false);
			cvh = new GpzCouponViewHolder(converView);
			converView.setTag(cvh);
		}else{
			cvh = (GpzCouponViewHolder) converView.getTag();
		}
		CouponBean cb = mList.get(position);
		// An empty picture shows the default image, which also covers any image left over from a
		// recycled row.
		if (!CommonUtils.mUtils.isEmptys(cb.getPicture())) {
			ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(cb.getPicture(), cb.getShopid()), cvh.picView);
		}else {
			cvh.picView.setImageResource(R.drawable.default_big);
		}
		cvh.titleView.setText(cb.getSubject().trim());
		String endDate = cb.getEndtime();
		// A missing end date shows a zero placeholder date. A present one goes through formatDate
		// before it fills the txt_end_date string.
		if (CommonUtils.mUtils.isEmptys(endDate)) {
			endDate = "0000-00-00";
		}else {
			endDate = CommonUtils.mUtils.formatDate(endDate);
		}
		cvh.endDateView.setText(context.getString(R.string.txt_end_date,endDate));
		String viewNum = cb.getViewCounts();
		// An empty view count shows as 0. The count and its unit are then coloured red through
		// HTML.
		if (CommonUtils.mUtils.isEmptys(viewNum)) {
			viewNum = "0";
		}
		viewNum = "<font color='#E64545'>"+viewNum+"人 </font> 看过";
		cvh.viewsNumView.setText(Html.fromHtml(viewNum));
		return converView;
	}
	class GpzCouponViewHolder{
		private TextView titleView, endDateView, viewsNumView;
		private ImageView picView;
		public GpzCouponViewHolder(View v){
			titleView = (TextView) v.findViewById(R.id.tv_title);
			endDateView = (TextView) v.findViewById(R.id.tv_endDate);
			viewsNumView = (TextView) v.findViewById(R.id.tv_viewsNum);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			picView.setLayoutParams(getPicLayoutParams());
		}
		
		private LinearLayout.LayoutParams getPicLayoutParams() {
			// Height is width*41/81 with integer division; for example, 162 px wide gives 82 px
			// high.
			return new LinearLayout.LayoutParams(pic_w, pic_w*41/81);
		}
	}
}
