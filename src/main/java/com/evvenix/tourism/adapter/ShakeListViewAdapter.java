/*
 * Fills a list of shake results, where each ShakeBean row shows a member's head picture, an
 * HTML-styled sentence and a friendly time. A row is inflated once and then reused, and ViewCache
 * looks up its child views on each bind. addData and clearData update mList and notify the list,
 * while addDate replaces the contents without notifying. Tapping a head picture opens
 * MemberDetailActivity for that row's member.
 */
package com.evvenix.tourism.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewCache;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.base.CommonBaseAdapter;
import com.evvenix.tourism.bean.ShakeBean;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

public class ShakeListViewAdapter extends CommonBaseAdapter {
	public static final int TYPE_MEMBER = 2;
	
	private int type = 0;
	private List<ShakeBean> mList = new ArrayList<ShakeBean>();
	private int pic_w = 0;
	/**
	 * One LayoutParams of pic_w by pic_w (54dp), built once in the constructor and handed to every
	 * row's head view.
	 */
	private RelativeLayout.LayoutParams mParams;
	
	public ShakeListViewAdapter(Context context, AppContext appContext) {
		super(context, appContext);
		
		
		pic_w = DisplayUtil.dpToPx(context, 54.0F);
		mParams = new RelativeLayout.LayoutParams(pic_w, pic_w);
	}
	
	public void setType(int type) {
		this.type = type;
	}
	
	/**
	 * Unlike addData, this replaces the contents without calling notifyDataSetChanged, so the
	 * caller must notify the list to have it redrawn.
	 */
	public void addDate(List<ShakeBean> lists){
		mList.clear();
		mList.addAll(lists);
	}

	/**
	 * 更新
	 * 
	 * @param lists
	 */
	public void addData(List<ShakeBean> lists, boolean append) {
		if (append) {
			mList.addAll(lists);
		} else {
			mList.clear();
			mList.addAll(lists);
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
	public View getView(int position, View convertView, ViewGroup parent) {
		View itemView = convertView;
		if(itemView == null){
			itemView = mInflater.inflate(R.layout.lay_shake_result_item, parent, false);
		}
		final ShakeBean bean = mList.get(position);
		
		RoundedWebImageView headView = ViewCache.getViewWithParams(itemView, R.id.iv_head_shake, mParams);
		// Resets a recycled head view to the default picture before setHeadPic is asked to show
		// this member's picture.
		headView.setImageResource(R.drawable.ic_my_head);
		String pic = bean.getMemberPic();
		AppTools.tools.setHeadPic(pic, headView);
		// Each bind sets a new listener in place of the old one, so a recycled head opens the
		// member of its current row.
		headView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent start_intent = new Intent(context, MemberDetailActivity.class);
		        start_intent.putExtra("id", bean.getMemberId()); //设置ID  
		        start_intent.putExtra("name", bean.getMemberName()); //设置用户名
		        context.startActivity(start_intent);
			}
		});
		
		//时间
		TextView timeView = ViewCache.getView(itemView, R.id.tv_time_shake);
		TextView descView = ViewCache.getView(itemView, R.id.tv_desc_shake);
		String descr = bean.getDescr();
		String objName = bean.getObjName();
		String memberName = bean.getMemberName();
		// An empty descr, objName or memberName falls back to fixed text, so the sentence below
		// always has all three parts.
		descr = CommonUtils.mUtils.isEmptys(descr) ? "做了一个动作" : descr;
		objName = CommonUtils.mUtils.isEmptys(objName) ? "-D" : objName;
		memberName = CommonUtils.mUtils.isEmptys(memberName) ? "未知" :memberName;
		// Builds the sentence from the member name in red bold, then the action, then the object
		// name in orange bold. maskIfPhone is applied to the name first, and Html.fromHtml below
		// turns the font and b tags into styled text.
		descr = "<font color='#E64545'><b>" + CommonUtils.mUtils.maskIfPhone(memberName) + "</b></font> " + descr.trim() + " <font color='#F39500'><b>" + objName.trim() + "</b></font>";
		descr = descr.trim();
		descView.setText(Html.fromHtml(descr));
		timeView.setText(CommonUtils.mUtils.friendly_time(bean.getHappenTime()));
		
		return itemView;
	}

	
}
