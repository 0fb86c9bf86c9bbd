/*
 * Shows, for one order detail, the members who were invited and each one's answer. Tapping a row
 * opens that member's detail screen. It reuses the invite row layout but restyles the button as a
 * plain status label. loadData fetches pages of 20 using the order id, and the results reach
 * memberAdapter through setListData.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class MemberListFragment2 extends BaseListFragment<Member> {

	private int listType;
	private AbsCommonAdapter<Member> memberAdapter = null;
	private OrderBean order = null;
	private int selectedPosition = -1;
	
	public static MemberListFragment2 newInstance(int type, BaseBean bean) {
		MemberListFragment2 fragment = new MemberListFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if(bean != null)
			bundle.putSerializable("bean", bean);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if(bundle != null){
			listType = bundle.getInt("type");
			// The cast assumes the bean given to newInstance is an OrderBean. loadData later reads
			// order without a null check, so a bean argument is required.
			order = (OrderBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public void initViews() {
		
	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// Subtracting 1 assumes one header row ahead of the data. A tap on the first
				// member arrives as position 1 and reads adapter item 0.
				Member member = memberAdapter.getItem(position-1);
				Intent intent = new Intent(context, MemberDetailActivity.class);
				// MemberDetailActivity is started with the extras "id" and "name".
				intent.putExtra("id", member.getId());
				intent.putExtra("name", member.getNickname());
				context.startActivity(intent);
			}
		});
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_pull_listview, container, false);
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(context);
	}
	
	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public ListAdapter createAdapter(List<Member> datas) {
		final int widthHeight = DisplayUtil.dpToPx(context, 48);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
		memberAdapter = new AbsCommonAdapter<Member>(context, R.layout.invite_list_item, appContext) {
			
			@Override
			public void convert(ViewHolder holder, Member item, int position) {
				bind(holder, item, position);
			}
			
			public void bind(ViewHolder holder, Member member, final int position){
				RoundedWebImageView headPic = holder.getViewWithParams(R.id.iv_pic, params);
				TextView name = holder.getView(R.id.tv_name);
				TextView inviteTxt = holder.getView(R.id.tv_invite);
				
				// Color and background are reset on every bind so the shared invite layout reads
				// as red text rather than a button. No click listener is attached.
				inviteTxt.setTextColor(Color.RED);
				inviteTxt.setBackgroundResource(0); //去掉背景
				AppTools.tools.setHeadPic(member.getHeadPic(), headPic);
				name.setText(member.getNickname());
				
				// These are the same hadInvited codes the invite list uses, shown here as the
				// invitee's answer: 1 agreed, 2 refused, and any other value not yet handled.
				if(member.getHadInvited() == 1){
					inviteTxt.setText("同意");
				}else if(member.getHadInvited() == 2){
					inviteTxt.setText("不同意");
				}else{
					inviteTxt.setText("未受理");
				}
			}
		};
		return memberAdapter;
	}

	@Override 
	public void loadData(Handler handler, int pageNo, final int successCode, List<Member> datas) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Unlike the invite list, this request sends no location or member id, only the order
		// detail id and paging values.
		params.add(new BasicNameValuePair("orderDetailId", order.getOrderDetailId()));
		params.add(new BasicNameValuePair("pageNo", ""+pageNo));
		params.add(new BasicNameValuePair("pageSize", "20"));
		dataManager.getInviteResults(handler, datas, params, Member.class, successCode);
	}

	@Override
	public void setListData(List<Member> datas, boolean append) {
		// This and onLoadFinished forward straight to memberAdapter, so createAdapter must run
		// before data is delivered.
		memberAdapter.addData(datas, append);
	}
	
	@Override
	public void onLoadFinished(boolean noData) {
		memberAdapter.clearData(noData);
	}
}
