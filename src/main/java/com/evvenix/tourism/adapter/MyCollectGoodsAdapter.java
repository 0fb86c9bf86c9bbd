/*
 * Shows collected goods in swipeable rows: AbsSwipeAdapter calls generateView to inflate a row and
 * attach a GoodsHolder, then fillValues to bind the Commonbean at that position. addData appends a
 * further page or replaces the list, and remove and clearData shrink it, each followed by
 * notifyDataSetChanged. Tapping a row's delete area closes the swipe and, if the support Fragment
 * given to setmFragment implements PairCallback, reports the position with a second argument of 0.
 * Pictures are shown as a 79 dp square.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MyCollectGoodsAdapter extends AbsSwipeAdapter {
	private List<Commonbean> mList=null;
    /**
     * Reassigned on every generateView and fillValues call; it only points at the row currently
     * being built or bound.
     */
    private GoodsHolder holder = null;
	private int pic_w;
	private Fragment mFragment;

	public MyCollectGoodsAdapter(Context context2) {
		super(context2);
		mList = new ArrayList<Commonbean>();
		pic_w = DisplayUtil.dpToPx(context2, 79.0F);
	}
	
	public void setmFragment(Fragment fragment) {
        this.mFragment = fragment;
    }
	
	public void addData(List<Commonbean> mlabelBeen, boolean ishaveNextPager) {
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
     * Only an empty list is skipped; an out-of-range position still makes List.remove throw
     * IndexOutOfBoundsException.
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
		convertView = mInflater.inflate(R.layout.lay_swipe_goods_item, parent, false);
		holder = new GoodsHolder(convertView);
		convertView.setTag(holder);
		return convertView;
	}

	@Override
	public void fillValues(final int position, View convertView) {
		// Rows reaching here were built by generateView, so their tag always holds a GoodsHolder.
		holder = (GoodsHolder) convertView.getTag();
		
		Commonbean bean = mList.get(position);
		
		// An image is requested only when a picture is present; there is no default-image branch,
		// so an empty picture leaves the ImageView as it was.
		if(!CommonUtils.mUtils.isEmptys(bean.getPic())){
            ImageDisplayHelper.loadImage(CommonUtils.mUtils.getLXQ_SJURL(
            		bean.getPic(), bean.getShopId()), holder.picView);
        }
		
		holder.nameView.setText(bean.getName());
		// Current price and original price are both formatted from string resources, with the
		// original shown in the holder's styled old-price view.
		holder.priceView.setText(mResources.getString(R.string.txt_price, bean.getPurchasePrice()));
		holder.oldPriceView.setText(mResources.getString(R.string.home_txt_old_yuan, bean.getPrice()));
		holder.shopNameView.setText(bean.getShopName());
		// Order count is shown followed by the unit suffix.
		holder.buyNumView.setText(bean.getOrders()+"人");

		// Rebuilt on each bind so the captured position matches the item currently shown in this
		// recycled row.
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
	
	/**
	 * 这里是商品的item
	 *
	 */
	class GoodsHolder {
		private LinearLayout deleteLayout;
		private TextView shopNameView,//商家
			nameView,
			buyNumView,//人数
			priceView,//现价
			oldPriceView;//原价
		private ImageView picView;
		
		public GoodsHolder(View v) {
			deleteLayout = (LinearLayout) v.findViewById(R.id.linLay_delete);
			shopNameView = (TextView) v.findViewById(R.id.tv_shopName);
			nameView = (TextView) v.findViewById(R.id.tv_name);
			buyNumView = (TextView) v.findViewById(R.id.tv_buyNum);
			priceView = (TextView) v.findViewById(R.id.tv_price);
			oldPriceView = (TextView) v.findViewById(R.id.tv_oldPrice);
			// Styling of the old price is applied once when the holder is created and stays on the
			// view across every later bind.
			AppTools.tools.setTxtThru(oldPriceView);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			picView.setLayoutParams(getPicParams());
		}
		
		/**
		 * Width and height are both pic_w, giving a square picture.
		 */
		private RelativeLayout.LayoutParams getPicParams() {
			return new RelativeLayout.LayoutParams(pic_w, 
					pic_w);
		}
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		// Every row uses the same swipe layout id, whatever its position.
		return R.id.swipe;
	}

}
