/*
 * Feeds a list view with coupon rows, one CouponBean per row. addData either appends a page or
 * replaces the whole list, clearData empties it, and each call redraws the list. getView reuses
 * row views through a CouponViewHolder kept in the view's tag, so child lookups and picture sizing
 * happen once per inflated row. Each row shows the subject, a picture or the default image, the
 * shop name, how the coupon is obtained and a buyer count.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.TextUtils;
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
import com.evvenix.tourism.bean.CouponBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 优惠券
 *
 */
public class CouponListAdapter extends CommonBaseAdapter{
	/*
	 * type 数据类型
	 */
	public final static int TYPE_COUPON = 1;
	/**
	 * Backing list, created in the constructor, so after construction the null checks in getCount
	 * and getItem do not fire.
	 */
	private List<CouponBean> mList = null;
	private int type = TYPE_COUPON;
	/**
	 * Picture width in pixels, computed once from 110 dp; the holder derives the picture height
	 * from it.
	 */
	private int pic_w ;
	public CouponListAdapter(Context context) {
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
	 * isPage true adds the new page after the rows already shown; false replaces them, so a fresh
	 * query does not stack on old results.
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
	
	/**
	 * Does nothing and skips the redraw when isClear is false.
	 */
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
		CouponViewHolder cvh = null;
		if(converView == null){
			converView = mInflater.inflate(R.layout.lay_coupon_item,parent,false);
			cvh = new CouponViewHolder(converView);
			converView.setTag(cvh);
		}else{
			cvh = (CouponViewHolder) converView.getTag();
		}
		// The bean's subject must be non-null because trim is called on it.
		CouponBean cb = mList.get(position);
		cvh.titleView.setText(cb.getSubject().trim());
		if (!CommonUtils.mUtils.isEmptys(cb.getPicture())) {
			ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(cb.getPicture(), cb.getShopid()), cvh.picView);
		}else {
			cvh.picView.setImageResource(R.drawable.default_big);
		}
		String shopName = cb.getShopname();
		// A shop name holding the literal text "null" is handled the same as an empty one.
		if(TextUtils.isEmpty(shopName) || "null".equals(shopName)){
			shopName = "暂无名称";
		}
		cvh.shopNameView.setText(shopName);
		// getGetType 0 shows free, 2 shows the invite count and 1 shows the price. Any other value
		// leaves whatever text the recycled row last had.
		if(cb.getGetType() == 0){
			cvh.stateView.setText("免费");
		}else if(cb.getGetType() == 2) {
			cvh.stateView.setText(resources.getString(R.string.txt_order_invite_number, cb.getPeopleSum()));
		}else if(cb.getGetType() == 1){
			cvh.stateView.setText(resources.getString(R.string.home_txt_yuan,cb.getPrice()));
			}
		cvh.peopleNumView.setText(cb.getBuyNum()+"人");
		return converView;
	}
	class CouponViewHolder{
		private TextView titleView, shopNameView, stateView, peopleNumView;
		private ImageView picView;
		public CouponViewHolder(View v){
			titleView = (TextView) v.findViewById(R.id.tv_title);
			shopNameView = (TextView) v.findViewById(R.id.tv_shopName);
			stateView = (TextView) v.findViewById(R.id.tv_state);
			peopleNumView = (TextView) v.findViewById(R.id.tv_peopleNum);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			picView.setLayoutParams(getPicLayoutParams());
		}
		private RelativeLayout.LayoutParams getPicLayoutParams() {
			// Height is width times 41/81 in integer arithmetic; for pic_w of 330 px it is
			// 13530/81 = 167 px.
			return new RelativeLayout.LayoutParams(pic_w, pic_w*41/81);
		}
	}
}
