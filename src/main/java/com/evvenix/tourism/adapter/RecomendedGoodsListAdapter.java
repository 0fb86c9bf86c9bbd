/*
 * Shows recommended goods as list rows, each built from a Commonbean with a picture, a name and
 * two prices. The adapter keeps its own list. addData replaces or extends it and clearData empties
 * it, and each change is followed by notifyDataSetChanged so the list redraws. The current type
 * reaches GoodsViewHolder only when a row is first inflated. The holder sizes the picture and
 * inflates one ViewStub for that type, and getView then gets the holder back through the view tag
 * to fill in the bean's fields.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Commonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品列表adapter
 */
public class RecomendedGoodsListAdapter extends CommonBaseAdapter {
	public static final int TYPE_HD = 1;
	public static final int TYPE_YHQ = 2;
	public static final int TYPE_SP = 3;

	private List<Commonbean> mList = null;

	/**
	 * Read only when a new row view is inflated, so setType must run before the list builds rows.
	 * Recycled rows keep the layout chosen when they were created.
	 */
	private int type = TYPE_HD;//默认是活动类型

	/**
	 * Base picture edge in pixels: half the screen width minus 14dp. For example, on a 1080px
	 * screen where 14dp comes to 42px, this is 540 - 42 = 498.
	 */
	private int pic_w;

	public RecomendedGoodsListAdapter(Context context) {
		super(context);

		mList = new ArrayList<Commonbean>();
		pic_w = AppContext.screenWidth / 2 - DisplayUtil.dpToPx(context, 14.0F);
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	/**
	 * 更新
	 * 
	 * @param datasBeans
	 */
	public void addData(List<Commonbean> datasBeans, boolean append) {
		// Appending keeps the rows already shown, as when a further page is loaded; false replaces
		// them.
		if (append) {
			mList.addAll(datasBeans);
		} else {
			mList.clear();
			mList.addAll(datasBeans);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		GoodsViewHolder holder = null;
		if (convertView == null) {
			convertView = mInflater.inflate(
					R.layout.gpz_zx_item, parent, false);
			holder = new GoodsViewHolder(convertView, type);
			convertView.setTag(holder);
		} else {
			holder = (GoodsViewHolder) convertView.getTag();
		}
		// getView indexes mList directly, so position must be below getCount.
		Commonbean bean = mList.get(position);
		ImageDisplayHelper.displayImage(
				CommonUtils.mUtils.getLXQ_YHJURL(bean.getPic(),bean.getShopId()),
				holder.picView);

		holder.nameView.setText(bean.getName());
		holder.oldPriceView.setText(resources.getString(
				R.string.home_txt_old_yuan, bean.getPrice()));
		holder.priceView.setText(resources.getString(R.string.txt_price,
				bean.getPurchasePrice()));

		return convertView;
	}

	class GoodsViewHolder {
		private TextView nameView, priceView, oldPriceView, peopleNumView,
				dateView;
		private ImageView picView;

		private ViewStub activitysStub, couponsStub, priceStub;

		public GoodsViewHolder(View itemView, int type) {
			nameView = (TextView) itemView.findViewById(R.id.tv_name);
			picView = (ImageView) itemView.findViewById(R.id.iv_pic);

			priceStub = (ViewStub) itemView.findViewById(R.id.vs_price);
			activitysStub = (ViewStub) itemView
					.findViewById(R.id.vs_activitys);
			couponsStub = (ViewStub) itemView.findViewById(R.id.vs_coupons);

			// Must run after the three stubs are found, because createLayoutParams inflates one of
			// them. A type other than the three constants gives null params.
			picView.setLayoutParams(createLayoutParams(type, itemView));
		}

		private LinearLayout.LayoutParams createLayoutParams(int type, View itemView) {
			LinearLayout.LayoutParams params = null;
			switch (type) {
			case TYPE_HD:
				// Square at three fifths of pic_w: with pic_w 498, 498 * 3 / 5 = 1494 / 5 = 298
				// after integer division.
				params = new LinearLayout.LayoutParams(pic_w * 3 / 5, pic_w * 3 / 5);
				activitysStub.inflate();
				peopleNumView = (TextView) itemView
						.findViewById(R.id.tv_peopleNum);
				break;
			case TYPE_YHQ:
				// Multiplying before dividing keeps integer precision: 498 * 41 / 81 = 20418 / 81
				// = 252.
				params = new LinearLayout.LayoutParams(pic_w, pic_w * 41 / 81);
				couponsStub.inflate();
				dateView = (TextView) itemView.findViewById(R.id.tv_date);
				break;
			case TYPE_SP:
				params = new LinearLayout.LayoutParams(pic_w, pic_w);
				// Only the price stub holds the two price fields, so this branch finds them after
				// inflating it.
				priceStub.inflate();
				priceView = (TextView) itemView.findViewById(R.id.tv_price);
				oldPriceView = (TextView) itemView
						.findViewById(R.id.tv_oldPrice);
				AppTools.tools.setTxtThru(oldPriceView);
				break;
			default:
				break;
			}

			return params;
		}
	}
}
