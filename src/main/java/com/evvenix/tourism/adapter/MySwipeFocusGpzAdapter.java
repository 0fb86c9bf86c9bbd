/*
 * Feeds a swipeable list of followed shops, each row showing a logo, shop name, follower count and
 * address. addData loads or replaces the Commonbean list, and removeItem or remove drops a row.
 * The base adapter inflates rows through generateView with a FocusHolder, then binds them in
 * fillValues, which formats the text through string resources. Tapping the delete area closes the
 * row and passes its position with code 0 to the fragment if it implements PairCallback.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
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
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class MySwipeFocusGpzAdapter extends AbsSwipeAdapter {
	private Fragment mFragment;
	private List<Commonbean> mList;
	private FocusHolder holder = null;
	private int pic_w;

	public MySwipeFocusGpzAdapter(Context context) {
		super(context);
		mList = new ArrayList<Commonbean>();
		// Logo width is 110 dp converted to pixels; the height is derived from it in
		// buildPicParams.
		pic_w = DisplayUtil.dpToPx(context, 110f);
	}

	public void setmFragment(Fragment fragment) {
		this.mFragment = fragment;
	}

	/**
	 * The index is checked only against the current count: with 3 items, index 2 is removed while
	 * index 3 leaves the list unchanged.
	 */
	public void removeItem(int index) {
		if (mList != null && this.getCount() - 1 >= index) {
			mList.remove(index);
			notifyDataSetChanged();
		}
	}

	public void addData(List<Commonbean> data, boolean append) {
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
		return position;
	}

	@Override
	public int getSwipeLayoutResourceId(int position) {
		return R.id.swipe;
	}

	@Override
	public View generateView(final int position, ViewGroup parent) {
		View view = mInflater.inflate(R.layout.my_focus_shop_swipe_item,
				parent, false);
		holder = new FocusHolder(view);
		view.setTag(holder);
		return view;
	}

	@Override
	public void fillValues(final int position, View view) {
		holder = (FocusHolder) view.getTag();
		Commonbean bean = mList.get(position);
		// The logo is first reset to the placeholder so a recycled row starts clean before any new
		// logo is displayed.
		holder.logo.setImageResource(R.drawable.default_big);
		if (!CommonUtils.mUtils.isEmptys(bean.getLogo())) {
			String personPic = CommonUtils.mUtils.getLXQ_SJURL(bean.getLogo(),
					bean.getId());
			ImageDisplayHelper.displayImage(personPic, holder.logo);
		} else {
			holder.logo.setImageResource(R.drawable.default_big);
		}
		holder.title.setText(bean.getShopName());
		String focusValue = bean.getConcernCounts();
		// Treats empty text, null and the literal text "null" in any letter case as a count of
		// zero.
		if (TextUtils.isEmpty(focusValue)
				|| focusValue.equalsIgnoreCase("null")) {
			focusValue = "0";
		}
		holder.focusValue.setText(getStringArgs(R.string.popvalue_focus, focusValue));
		holder.address.setText(getStringArgs(R.string.txt_address, bean.getAddress()));

		holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				printl("pos---" + position);
				closeItem(position);
				if (mFragment != null
						&& mFragment instanceof PairCallback) {
					((PairCallback) mFragment).onPairSelected(position,
							0);
				}
			}
		});

	}

	/**
	 * Passes the arguments through to Resources.getString, which formats them into the resource's
	 * placeholders.
	 */
	private String getStringArgs(int id, Object... value) {
		return mResources.getString(id, value);
	}

	class FocusHolder {
		private LinearLayout deleteLayout;
		ImageView logo;
		TextView title;
		TextView focusValue;
		TextView address;

		public FocusHolder(View v) {
			deleteLayout = (LinearLayout) v
					.findViewById(R.id.linLay_delete);
			logo = (ImageView) v.findViewById(R.id.iv_pic);
			title = (TextView) v.findViewById(R.id.tv_title);
			focusValue = (TextView) v.findViewById(R.id.tv_focusvalue);
			address = (TextView) v.findViewById(R.id.tv_address);
			logo.setLayoutParams(buildPicParams());
		}

		private RelativeLayout.LayoutParams buildPicParams() {
			// Height is width times 10/17 in integer arithmetic, so a 330 px width gives 3300 / 17
			// = 194 px with the remainder dropped.
			return new RelativeLayout.LayoutParams(pic_w, pic_w * 10 / 17);
		}

	}

}
