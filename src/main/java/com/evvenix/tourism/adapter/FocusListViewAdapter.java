/*
 * Lists members from shake or follow records; each row shows an avatar, a masked name, a
 * highlighted action description and a friendly time. Rows are reused without a holder: ViewCache
 * looks up child views on the recycled row, and the avatar gets one square LayoutParams built in
 * the constructor. Tapping an avatar opens MemberDetailActivity with that member's id and name.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.ViewCache;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ShakeBean;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 关注
 *
 */
public class FocusListViewAdapter extends CommonBaseAdapter {
	
	public FocusListViewAdapter(Context context, AppContext appContext) {
		super(context,appContext);
		// Avatar side is 44 dp in pixels; this single LayoutParams instance is handed to every
		// row's avatar.
		pic_w = DisplayUtil.dpToPx(context, 44);
		mParams = new LinearLayout.LayoutParams(pic_w,pic_w);
	}

	public final static int TYPE_MEMBER = 2;
	private int type = 0;
	private List<ShakeBean> mList = new ArrayList<ShakeBean>();
	private int pic_w;
	/** 头像 */
	private LinearLayout.LayoutParams mParams ;
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * 添加摇一摇或关注的数据
	 * @param array
	 */
	public void addDate(List<ShakeBean> array){
		// Replaces the whole list without calling notifyDataSetChanged, so the caller must refresh
		// the view itself; addData does both.
		mList.clear();
		mList.addAll(array);
	}
	
	/**
	 * isPage true appends the page; false replaces the current rows before the redraw.
	 */
	public void addData(List<ShakeBean> array, boolean isPage){
		if (isPage)
			mList.addAll(array);
		else {
			mList.clear();
			mList.addAll(array);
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
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View converView, ViewGroup parent) {
		if (converView == null) {
			converView = mInflater.inflate(R.layout.lay_focus_item, parent,
					false);
		}
		// Declared final so the click listener below can capture the bean for this position.
		final ShakeBean shakeBean = mList.get(position);
		/* 头像 */
		RoundedWebImageView headView = ViewCache.getViewWithParams(converView, R.id.iv_head_shake, mParams);
		String picPath = shakeBean.getMemberPic();
		AppTools.tools.setHeadPic(picPath, headView);
		// A new listener is set on every bind and replaces the one left by the recycled row, so a
		// tap opens the member now shown.
		headView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context,MemberDetailActivity.class);
				intent.putExtra("id", shakeBean.getMemberId());
				intent.putExtra("name", shakeBean.getMemberName());
				context.startActivity(intent);
			}
		});
		/* 最新摇一摇记录 时间 名字 描述 */
		TextView dateView = ViewCache.getView(converView, R.id.tv_date);
		TextView nameView = ViewCache.getView(converView, R.id.tv_name);
		TextView descView = ViewCache.getView(converView, R.id.tv_desc);
		String desc = shakeBean.getDescr();
		// An empty description falls back to a default verb.
		if(TextUtils.isEmpty(desc)){
			desc = "浏览了";
		}
		String userName = shakeBean.getMemberName();
		if (TextUtils.isEmpty(userName)) {
			userName = "未知";
		}
		// The name goes through maskIfPhone before display, and "未知" is shown when the name is
		// empty.
		nameView.setText( CommonUtils.mUtils.maskIfPhone(userName));
		// The description is wrapped in bold red font HTML and rendered through Html.fromHtml;
		// trim removes the leading space again.
		desc = " <font color='#E64545'><b>"+desc+"</b></font>";
		descView.setText(Html.fromHtml(desc.trim()));
		dateView.setText( CommonUtils.mUtils.friendly_time(shakeBean.getHappenTime()));
		return converView;
	}

}
