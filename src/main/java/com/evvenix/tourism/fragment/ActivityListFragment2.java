/*
 * Shows a pull-to-refresh, load-more list of one shop's activities, with the shop taken from the
 * fragment arguments. onRefresh requests page 0 with code 201, and onLoadMore requests page index
 * + 1 with code 202. The same items list goes with each request and then to the adapter when the
 * handler gets the matching code: 201 replaces the rows and 202 appends them. The handler also
 * turns the failure codes into short notices and always ends the refresh and load-more indicators.
 * The first onShown starts a manual pull-to-refresh after a short delay.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 活动列表 门店
 * 
 *
 */
public class ActivityListFragment2 extends BaseFragment implements
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	/**列表 */
	private SingleLayoutListView listView;
	/**
	 * Shared page buffer: the same list is passed to every request and then handed to the adapter
	 * when a success code arrives.
	 */
	private List<ActivityBean> items;
	private AbsCommonAdapter<ActivityBean> adapter;

	/**
	 * The shop whose activities are listed; its id goes out as shopId with every page request, so
	 * it must be set before onRefresh or onLoadMore run.
	 */
	private Commonbean shop;
	
	/***刷新 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String showMessage = null;
			// 201 and 202 are the success codes passed by onRefresh and onLoadMore; 13 shows an
			// end-of-list notice, 10 a network notice, 14 a parse notice, and 12 shows nothing.
			switch (msg.what) {
			case 201:
				if (adapter != null) {
					adapter.addData(items, false);
				}
				// A refresh replaces the rows and resets paging, so the next load-more asks for
				// page 1.
				index = 0;
				break;
			case 202:
				if (adapter != null) {
					adapter.addData(items, true);
				}
				// index advances only on a successful append, so a failed load-more asks for the
				// same page again.
				index++;
				break;
			case 13:
				// An empty result clears the old rows only when it answers a refresh (arg1 201);
				// an empty load-more keeps them.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				showMessage = "已经到底了！";
				break;
			case 12:
				break;
			case 10:
				showMessage = "可能网络有异常";
				break;
			case 14:
				showMessage = "解析数据异常！";
				break;
			}

			// Every message, success or failure, ends both indicators so the list can accept the
			// next pull or load.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			if (showMessage != null) {
				MessageUtils.Utils.showTxt(context, showMessage);
			}
			// Returning false lets the Handler's own handleMessage run as well.
			return false;
		}
	});

	public static ActivityListFragment2 newInstance(BaseBean obj) {
		ActivityListFragment2 mFmg = new ActivityListFragment2();
		Bundle args = new Bundle();
		// With a null obj the bundle has no bean, and onCreate then stores null as shop.
		if (obj != null)
			args.putSerializable("bean", obj);
		mFmg.setArguments(args);
		return mFmg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Throws if the bean is not a Commonbean. ShopFragmentActivity builds this page only with
		// a shop, so shop is set.
		shop = (Commonbean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated and set up only once per fragment instance; later calls reuse it.
		if (null == rootView) {
			rootView = inflater.inflate(R.layout.common_pull_listview,
					container, false);
			initViews();
			initData();
			initListener();
			initHeader();
		}
		ViewGroup viewGroup = (ViewGroup) rootView.getParent();
		// A reused view may still be attached to the previous container; it is detached because a
		// view that has a parent cannot be added again.
		if (null != viewGroup) {
			viewGroup.removeView(rootView);
		}
		return rootView;
	}
 
	public void initViews() {
	}
	
	public void initData() {
		items = new ArrayList<ActivityBean>();
		
		initListView();
	}
	
	public void initHeader() {
	}
	
	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		// 79 dp converted to pixels gives the square size shared by every row's picture.
		final int px = DisplayUtil.dpToPx(context, 79.0F);
		final RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px, px);
		adapter = new AbsCommonAdapter<ActivityBean>(context,
				R.layout.lay_list_ztactivity_item,app) { 
			@Override
			public void convert(ViewHolder holder, ActivityBean item,
					int position) {
				bind(holder,item,position);
			}

			public void bind(ViewHolder holder, ActivityBean bean, int position) {

				ImageView pic = holder.getViewWithParams(R.id.iv_pic,layoutParams);
				TextView tv_title = holder.getView(R.id.tv_title);
				TextView tv_desc = holder.getView(R.id.tv_desc);
				TextView tv_shopName = holder.getView(R.id.tv_shopName);
				TextView tv_joinNum = holder.getView(R.id.tv_joinNum);

				// The image URL is built from the picture name and the activity's shop id, and is
				// loaded only when a picture name is present.
				if(!CommonUtils.mUtils.isEmptys(bean.getPic()))
					ImageDisplayHelper.loadImage(CommonUtils.mUtils.getLXQ_SJURL(bean.getPic(),bean.getShopId()),
							pic);
				tv_title.setText(bean.getTitle());
				String desc = bean.getIntroduction();
				// An empty introduction shows a placeholder text, and either text is trimmed.
				tv_desc.setText((CommonUtils.mUtils.isEmptys(desc) ? "暂无描述": desc).trim());
				tv_shopName.setText(bean.getShopName());
				tv_joinNum.setText(""+bean.getMembers()+"人");
			}
		};
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}
	
	public void initListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position 包含列表头，需减一
				openActivityDetail((ActivityBean) adapter.getItem(position - 1));
			}
		});
	}
	
	@Override
	public void onLoadMore() {
		// Example: after a refresh index is 0, so this asks for pageNo 1; when code 202 comes back
		// index becomes 1 and the next call asks for pageNo 2.
		requestManager.getShopActivityList(handler, items, buildParams(index + 1),
				ActivityBean.class, 202);
	}

	@Override
	public void onRefresh() {
		requestManager.getShopActivityList(handler, items, buildParams(0),
				ActivityBean.class, 201);
	}
	
	private List<NameValuePair> buildParams(int index) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// pageNo starts at 0 for a refresh, and each page holds 10 rows.
		params.add(new BasicNameValuePair("shopId", ""+shop.getId()));
		params.add(new BasicNameValuePair("pageNo", ""+index));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}
	
	private boolean autoRefreshed = false;
	@Override
	public void onShown() {
		super.onShown();
		// 仅第一次调用时自动刷新
		if(!autoRefreshed) {
			// Set before posting, so a second onShown before the delay ends queues no second
			// refresh.
			autoRefreshed = true;
			// Runs on the same handler after 100 ms; listView must already be set by onCreateView
			// by then.
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			},100);
		}
	}
}
