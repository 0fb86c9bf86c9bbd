/*
 * Shows points shop goods from RankingBean items, each with a square picture, name and required
 * score, and opens ExChangeActivity with the tapped item. addData appends or replaces the list and
 * clearData empties it, each followed by a refresh. getView reuses passed-in rows through their
 * IntegralShopItemHolder tag and sets a new click listener on every bind.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ExChangeActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.RankingBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 积分商城商品 适配器
 */

public class MyIntegralShopAdapter extends CommonBaseAdapter {
	private List<RankingBean> list = null;
	private IntegralShopItemHolder holder = null;
	private AppContext app;
	private int pic_W ;

	public MyIntegralShopAdapter(Context context) {
		super(context);
		list = new ArrayList<RankingBean>();
		app = (AppContext) context.getApplicationContext();
		// Picture edge in pixels is half the screen width minus 12: a 1080 px screen gives 540 -
		// 12 = 528.
		pic_W = AppContext.screenWidth /2-12;
	}

	/**
	 * true appends and false replaces.
	 */
	public void addData(List<RankingBean> data, boolean append) {
		if (append) {
			list.addAll(data);
		} else {
			list.clear();
			list.addAll(data);
		}
		notifyDataSetChanged();
	}

	public void
	clearData(boolean isClear){
		if(isClear){
			list.clear();
			notifyDataSetChanged();
		}
			
	}

	/**
	 * list is created in the constructor and never reassigned, so it is never null here.
	 */
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int pos) {
		return list.get(pos);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.lay_integral_shop_item,
					parent, false);
			holder = new IntegralShopItemHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (IntegralShopItemHolder) convertView.getTag();
		}	
		final RankingBean bean = list.get(position);
		if (bean != null) {
			holder.titleView.setText(bean.getName());
			// A non-empty pic is turned into a URL through getLXQ_JFURL; an empty one shows
			// default_big so a reused row does not keep the previous picture.
			if(!CommonUtils.mUtils.isEmptys(bean.getPic())){
				ImageDisplayHelper.displayImage(CommonUtils.mUtils.getLXQ_JFURL(bean.getPic()),
						holder.leftPicView);
			}else{
				//显示默认图片
				holder.leftPicView.setImageResource(R.drawable.default_big);
			}
			
			String score = bean.getScore();
			holder.coinView.setText(score);
			// Replaced on each bind so a reused row opens the item it now shows.
			convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(context, ExChangeActivity.class);
					// putExtra needs RankingBean to be Serializable or Parcelable; the activity
					// reads it under the key "bean".
					intent.putExtra("bean", bean);
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}

	public class IntegralShopItemHolder {
		public ImageView leftPicView;//左侧图片
		public TextView titleView; //商品名字
		public TextView coinView; //所需金币数量

		public IntegralShopItemHolder(View v) {
			leftPicView = (ImageView) v.findViewById(R.id.iv_left_pic);
			titleView = (TextView) v.findViewById(R.id.tv_left_title);
			coinView = (TextView) v.findViewById(R.id.tv_left_coin);
			// Each picture becomes a pic_W square, applied once when the row is first inflated.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					pic_W, pic_W);
			leftPicView.setLayoutParams(params);

		}
	}

}
