/*
 * Backs a swipeable list of ActivityBean items, each row showing a poster, title, shop name, join
 * count, a price or state label, a browse count and a delete area. Callers change mList through
 * addData, remove or clearData, and each change refreshes the list. generateView inflates a row
 * and stores a TcEventItemHolder as its tag, and fillValues reads that tag back to bind one item.
 * Tapping the delete area closes the swiped row and passes its position to the fragment given to
 * setmFragment, if that fragment implements PairCallback; the tap itself does not drop the item,
 * which remove(pos) does.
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

import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsSwipeAdapter;
import com.evvenix.tourism.bean.ActivityBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 吃喝有礼Adapter
 * 
 */

public class MyCollectTCEventAdapter extends AbsSwipeAdapter {
	private List<ActivityBean> mList = null;
	private TcEventItemHolder holder = null;
	private int pic_w;
	private Fragment mFragment;
	public MyCollectTCEventAdapter(Context context) {
		super(context);
		mList = new ArrayList<ActivityBean>();
		// The thumbnail edge is 79dp converted to pixels once, so every row's picture is a square
		// of this size.
		pic_w = DisplayUtil.dpToPx(context,79.0F);
	}
	public void setmFragment(Fragment mFragment) {
		this.mFragment = mFragment;
	}
	/**
	 * isAdd true appends the new items after the current ones; false replaces all of them. Either
	 * way the list is refreshed once.
	 */
	public void addData(List<ActivityBean> list,boolean isAdd){
		if(isAdd){
			mList.addAll(list);
		}else{
			mList.clear();
			mList.addAll(list);
		}	
		notifyDataSetChanged();
	}
	
	/**
	 * Skips an empty list; otherwise pos must be below getCount(), since List.remove throws for an
	 * index out of range.
	 */
	public void remove(int pos){
		if(mList != null && mList.size()>0){
			mList.remove(pos);
			notifyDataSetChanged();
		}
			
	}
	/**
	 * With isClear false nothing changes and no refresh is triggered.
	 */
	public void clearData(boolean isClear){
		if(isClear){
			mList.clear();
			notifyDataSetChanged();
		}	
	}
	@Override
	public int getCount() {	
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int pos) {
		return mList == null ? null : mList.get(pos);
	}

	@Override
	public View generateView(int position, ViewGroup parent) {
		// attachToRoot false resolves the row's layout params against parent without adding the
		// row to it; the holder kept as tag spares fillValues further findViewById calls.
		View v = mInflater.inflate(R.layout.lay_swipe_tcevent_item, parent, false);		
		holder = new TcEventItemHolder(v);
		v.setTag(holder);
		
		return v;
	}

	@Override
	public void fillValues(final int position, View view) {
	 holder = (TcEventItemHolder) view.getTag();		
		 ActivityBean bean = mList.get(position);

		//设置图片    
		ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_YHJURL(bean.getPoster(),bean.getShopId()),
				holder.picView);
		// 商品名
		holder.nameView.setText(bean.getTitle());
		// 商家名
		holder.shopNameView.setText(bean.getShopName());
		// 参与人数
		holder.joinNumView.setText(bean.getJoins() + "人");
		// 免费
		if(bean.getGetType() == 0){
			// getType selects the state label: 0 shows the free text, 2 the people count through
			// txt_order_invite_number, 1 the fee through home_txt_yuan; any other value leaves the
			// text from the row's previous binding.
			holder.stateView.setText("免费");
		}else if (bean.getGetType() == 2){
			holder.stateView.setText(mResources.getString(R.string.txt_order_invite_number, bean.getPeopleSum()));	
		}else if (bean.getGetType() == 1){
			holder.stateView.setText(mResources.getString(R.string.home_txt_yuan, bean.getFee()));	
		}
		// 浏览次数
		String numStr = bean.getHotValue();
		
		// The hot value string is inserted unchanged into the txt_tcevent_browse format.
		holder.browseView.setText(mResources.getString(R.string.txt_tcevent_browse, numStr));

		// The listener is replaced on every bind, so a reused row reports the position it is bound
		// to now, captured through the final parameter.
		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				printl("pos---"+position);
				
				// 关闭item
				closeItem(position);
				// A missing fragment or one without PairCallback gets no notice; otherwise it
				// receives the row position with 0 as the second value.
				if (mFragment != null
						&& mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position, 0);
				}
				
			}
		});
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}
	
	/**
	 * Caches the row's child views, found once per inflated row.
	 */
	class TcEventItemHolder {
		private LinearLayout deleteLayout;
		private TextView nameView; // 商品名
		private TextView shopNameView; // 商家名
		private TextView joinNumView; // 参与人数
		private TextView stateView; // 状态
		private TextView browseView; // 浏览次数
		private ImageView picView;
		
		public TcEventItemHolder(View v) {
			deleteLayout = (LinearLayout) v.findViewById(R.id.linLay_delete);
			nameView = (TextView) v.findViewById(R.id.tv_name);
			shopNameView = (TextView) v.findViewById(R.id.tv_shopName);
			joinNumView = (TextView) v.findViewById(R.id.tv_joinNum);
			stateView = (TextView) v.findViewById(R.id.tv_state);
			browseView = (TextView) v.findViewById(R.id.tv_browse);
			picView = (ImageView) v.findViewById(R.id.iv_pic);
			// Gives the picture a pic_w by pic_w size; RelativeLayout params take effect only if
			// iv_pic's parent in the row layout is a RelativeLayout.
			picView.setLayoutParams(createPicLayoutParams());
		}
		private RelativeLayout.LayoutParams createPicLayoutParams() {
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					pic_w, pic_w);

			return layoutParams;
		}

	}

}
