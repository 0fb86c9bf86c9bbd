/*
 * Lists shops with a logo, name, follower count, distance from the user's current position and
 * address. Rows arrive through addData or addDate, and removeItem can drop them one at a time.
 * getView delegates all binding to getModel_GPZ, which reuses rows through a GpzViewHolder stored
 * in the view tag. Distance uses the current coordinates held on the app object passed to the
 * constructor. Every label is filled into a string resource through getStringArgs.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.Commonbean;

import java.util.ArrayList;
import java.util.List;

/**
 * 敢品赚
 *
 */
public class GpzListViewAdapter extends CommonBaseAdapter {
	/* 敢品赚 type */
	/** 敢品赚 */
	public final static int TYPE_GPZ = 101;
	/** 敢品赚,分享 */
	public final static int TYPE_GPZ_SHARE = 102;
	/** 敢品赚,没有关注 */
	public final static int TYPE_GPZ_NOFOCUS = 103;
	/**
	 * Created in the constructor; getCount and getItem still treat null as an empty list.
	 */
	private List<Commonbean> mList = null;
	private int pic_w;
	
	public GpzListViewAdapter(Context context, int type, AppContext appContext) {
		super(context,appContext);
		// Logo width in pixels, taken from 110 dp; getLinLayPicParams derives the height from it.
		pic_w = DisplayUtil.dpToPx(context, 110);
		mList = new ArrayList<Commonbean>();
	}	
	public GpzListViewAdapter(Context context, int type) {
		// Delegates with a null app context; getModel_GPZ reads the current coordinates from app
		// for any bean with positive latitude and longitude.
		this(context,type,null);
	}
	

	/**
	 * 移除某项
	 * @param position
	 */
	public void removeItem(int position) {
		// Only positions up to getCount()-1 are removed. With 3 rows, position 2 is removed and
		// position 3 is ignored.
		if (mList != null && getCount()-1 >= position) {
			mList.remove(position);
			notifyDataSetChanged();
		}
	}

	/**
	 * 添加记录
	 * 
	 * @param array
	 */
	public void addDate(List<Commonbean> array) {
		// Replaces the rows without notifying the list, so callers must refresh it themselves.
		mList.clear();
		mList.addAll(array);
	}

	/**
	 * isPage true appends; false clears first, so a new query replaces the old rows.
	 */
	public void addData(List<Commonbean> list, boolean isPage) {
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

	// position 从0开始
	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		return getModel_GPZ(position, converView, parent);
	}

	/**
	 * 敢品赚列表项
	 * 
	 * @param position
	 * @param converView
	 * @param parent
	 */
	private View getModel_GPZ(int position, View converView, ViewGroup parent) {
		GpzViewHolder vh = null;
		if (converView == null) {
			converView = mInflater.inflate(R.layout.lay_list_gpz_item, parent,false);
			vh = new GpzViewHolder(converView);
			converView.setTag(vh);
		} else {
			vh = (GpzViewHolder) converView.getTag();
		}

		Commonbean bean = mList.get(position);
		// 默认先添加图片
		vh.picView.setImageResource(R.drawable.default_big);
		if (!CommonUtils.mUtils.isEmptys(bean.getLogo())) {// 有logo
			ImageDisplayHelper.displayImage(
					CommonUtils.mUtils.getLXQ_SJURL(bean.getLogo(), bean.getId()),
					vh.picView);
		} else {// 没有logo
			vh.picView.setImageResource(R.drawable.default_big);
		}
		vh.titleView.setText(bean.getShopName());
		String concernValue = bean.getConcernCounts();
		// An empty follower count, or one holding the literal "null", shows as 0.
		if (TextUtils.isEmpty(concernValue) || concernValue.equalsIgnoreCase("null")) {
			concernValue = "0";
		}
		vh.focusValueView.setText(getStringArgs(R.string.popvalue_focus,concernValue));
		// Distance is computed only when both coordinates are positive; otherwise the range shows
		// ∞. So a shop with latitude 0 or a negative longitude always shows ∞.
		if (bean.getLatitude() > 0 && bean.getLongitude() > 0) {
			vh.rangeView.setText(getStringArgs(
							R.string.txt_range,
							AppTools.tools.getRange(app.currentLatitude,
									app.currentLongitude, bean.getLatitude(),
									bean.getLongitude())));
		} else {
			vh.rangeView.setText(getStringArgs(R.string.txt_range, "∞"));
		}
		vh.addressView.setText(getStringArgs(R.string.txt_address,bean.getAddress()));
		return converView;
	}

	/**
	 * 动态设置图片宽高
	 */
	private RelativeLayout.LayoutParams getLinLayPicParams() {
		// Height is width*10/17 in integer arithmetic; 170 px wide gives 100 px high.
		return new RelativeLayout.LayoutParams(pic_w, pic_w * 10 / 17);
	}

	/**
	 * 获取字符串
	 * 
	 * @param id
	 * @param args
	 */
	private String getStringArgs(int id, Object... args) {
		// Passes the varargs array straight to Resources.getString as format arguments for the
		// resource string.
		return resources.getString(id, args);
	}

	class GpzViewHolder {
		ImageView picView;
		TextView titleView, focusValueView, addressView, rangeView;

		public GpzViewHolder(View converView) {
			picView = (ImageView) converView.findViewById(R.id.iv_pic);
			titleView = (TextView) converView.findViewById(R.id.tv_title);
			focusValueView = (TextView) converView.findViewById(R.id.tv_focusvalue);
			addressView = (TextView) converView.findViewById(R.id.tv_address);
			rangeView = (TextView) converView.findViewById(R.id.tv_range);
			picView.setLayoutParams(getLinLayPicParams());
		}
	}
}
