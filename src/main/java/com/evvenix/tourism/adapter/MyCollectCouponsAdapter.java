/*
 * Shows collected coupons in swipeable rows: AbsSwipeAdapter calls generateView to inflate a row
 * and attach a CouponHolder, then fillValues to bind the CouponBean at a position. addData appends
 * a further page or replaces the list, and remove and clearData shrink it, each followed by
 * notifyDataSetChanged. Tapping a row's delete area closes the swipe and, if the fragment given to
 * setmFragment implements PairCallback, reports the position with a second argument of 0. The
 * click handler removes nothing from the list itself.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectCouponsAdapter extends AbsSwipeAdapter {
	private List<CouponBean> mList=null;
    /**
     * Reassigned on every generateView and fillValues call, so it only refers to the row currently
     * being built or bound.
     */
    private CouponHolder holder = null;
	private int pic_w;
	private BaseFragment mFragment;

	public MyCollectCouponsAdapter(Context context2) {
		super(context2);
		mList = new ArrayList<CouponBean>();
		// Width of the coupon picture; its height is derived from this in getPicParams.
		pic_w = DisplayUtil.dpToPx(context2, 108.0F);
	}
	
	public void setmFragment(BaseFragment fragment) {
        this.mFragment = fragment;
    }
	
	public void addData(List<CouponBean> mlabelBeen, boolean ishaveNextPager) {
        if (ishaveNextPager) {
            mList.addAll(mlabelBeen);
        }
        else {
            mList.clear();
            mList.addAll(mlabelBeen);
        }
        notifyDataSetChanged();

    }
	
    /**
     * The guard skips only an empty list; position must still lie between 0 and size minus 1, or
     * List.remove throws IndexOutOfBoundsException.
     */
    public void remove(int position) {
        if (mList != null && mList.size() > 0) {
        	mList.remove(position);
            notifyDataSetChanged();
        }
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
	public View generateView(int position, ViewGroup parent) {
		View convertView = null;
		convertView = mInflater.inflate(R.layout.lay_swipe_coupon_item, parent, false);
		holder = new CouponHolder(convertView);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Rows reaching here were built by generateView, so their tag always holds a CouponHolder.
		holder = (CouponHolder) convertView.getTag();
		
		CouponBean bean = mList.get(position);
		holder.titleView.setText(bean.getSubject().trim());
		// The picture name is combined with the shop id into a full URL; without one the default
		// drawable is set so recycled rows lose the old image.
		if (!CommonUtils.mUtils.isEmptys(bean.getPicture())) {
            ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_SJURL(
            		bean.getPicture(), bean.getShopid()), holder.picView);
        }
        else {
        	holder.picView.setImageResource(R.drawable.default_big);
        }
		
		String name = bean.getShopname();
		// Both an empty name and the literal string "null" fall back to a placeholder name.
		if (TextUtils.isEmpty(name) || "null".equals(name)) {
			name = "暂无名称";
		}
		holder.shopNameView.setText(name);
		
		String address = bean.getAddress();
		if (CommonUtils.mUtils.isEmptys(address)) {
			
		}
		//0-免费 1-角市场  2-众筹
		if (bean.getGetType() == 0) {//0-免费 
			holder.stateView.setText("免费");
		} else if (bean.getGetType() == 2) {//2-众筹
			holder.stateView.setText(mResources.getString(R.string.txt_order_invite_number, bean.getPeopleSum()));
		} else if (bean.getGetType() == 1) {// 1-角市场
			holder.stateView.setText(mResources.getString(R.string.home_txt_yuan, bean.getPrice()));
		}

		holder.peopleNumView.setText(bean.getBuyNum()+"人");
		
		// A new listener is set on each bind so the captured position always matches the item
		// currently shown in this recycled row.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	printl("pos---"+position);
            	closeItem(position);
            	if(mFragment!=null&&(mFragment instanceof PairCallback)){
            		((PairCallback)mFragment).onPairSelected(position, 0);
            	}
            }
        });
	}
	
	class CouponHolder {
		private LinearLayout deleteLayout;
		private TextView titleView;
		private TextView shopNameView;
		private TextView stateView;
		private TextView peopleNumView;
		private ImageView picView;
		
		public CouponHolder(View v) {
			deleteLayout = (LinearLayout) v.findViewById(R.id.linLay_delete);
			titleView = (TextView) v.findViewById(R.id.tv_title);
			shopNameView = (TextView) v.findViewById(R.id.tv_shopName);
			stateView = (TextView) v.findViewById(R.id.tv_state);
			peopleNumView = (TextView) v.findViewById(R.id.tv_peopleNum);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			picView.setLayoutParams(getPicParams());
		}
		
		/**
		 * Height is width × 41 / 81 in integer arithmetic; with pic_w of 324 px the picture is 324
		 * × 164, since 13284 / 81 = 164.
		 */
		private RelativeLayout.LayoutParams getPicParams() {
			return new RelativeLayout.LayoutParams(pic_w, 
					pic_w*41/81);
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.swipe;
	}

}
