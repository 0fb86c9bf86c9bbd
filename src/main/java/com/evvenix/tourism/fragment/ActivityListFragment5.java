/*
 * Shows the activities matching the id of the ActivityBean passed in, in a pull-to-refresh list
 * that pages ten rows at a time. Refresh and load-more each send a request that carries the shared
 * activities list, the Handler and a result code: 201 for a refresh, 202 for load-more. The
 * Handler turns the matching message into an adapter update and a change to the page counter, ends
 * the list indicators and shows hint toasts. The first onShown starts loading by triggering the
 * list's pull-to-refresh after a short delay. Tapping a row opens the detail screen for that row.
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

public class ActivityListFragment5 extends BaseFragment implements SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadListener {

	private AbsCommonAdapter<ActivityBean> adapter;
	private List<ActivityBean> activities;
	private SingleLayoutListView listView;
	private ActivityBean event;
	private boolean loadRequested;

	/**
	 * When bean is null the "bean" key is left out of the arguments, so onCreate reads event as
	 * null.
	 */
	public static ActivityListFragment5 newInstance(BaseBean bean) {
		ActivityListFragment5 fragment = new ActivityListFragment5();
		Bundle args = new Bundle();
		if (bean != null) {
			args.putSerializable("bean", bean);
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		event = (ActivityBean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is built and wired only once per fragment instance. On later calls the cached
		// rootView is reused, and it is first detached from its old parent because Android refuses
		// to add a view that already has a parent.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, container, false);
			initView();
			initData();
			setItemClickListener();
			initEvent();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initView() {
	}

	public void initData() {
		activities = new ArrayList<ActivityBean>();
		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		// One 79dp square LayoutParams object is made here and shared by every row's picture view
		// through getViewWithParams.
		int size = DisplayUtil.dpToPx(context, 79.0F);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(size, size);
		adapter = new AbsCommonAdapter<ActivityBean>(context, R.layout.lay_list_ztactivity_item,
				app) {
			@Override
			public void convert(ViewHolder helper, ActivityBean item, int position) {
				bindItem(helper, item, position);
			}

			public void bindItem(ViewHolder helper, ActivityBean item, int position) {
				ImageView iv_pic = (ImageView) helper.getViewWithParams(R.id.iv_pic, params);
				TextView tv_title = (TextView) helper.getView(R.id.tv_title);
				TextView tv_desc = (TextView) helper.getView(R.id.tv_desc);
				TextView tv_shopName = (TextView) helper.getView(R.id.tv_shopName);
				TextView tv_joinNum = (TextView) helper.getView(R.id.tv_joinNum);

				// The image is requested only when the item has a pic value, and its URL is built
				// from the pic and the item's shop id.
				if (!CommonUtils.mUtils.isEmptys(item.getPic())) {
					String url = CommonUtils.mUtils.getLXQ_SJURL(item.getPic(), item.getShopId());
					ImageDisplayHelper.loadImage(url, iv_pic);
				}
				tv_title.setText(item.getTitle());
				String temp = item.getIntroduction();
				// A missing introduction falls back to a fixed "no description yet" text, and the
				// result is trimmed before it is displayed.
				if (CommonUtils.mUtils.isEmptys(temp)) {
					temp = "暂无描述";
				}
				tv_desc.setText(temp.trim());
				tv_shopName.setText(item.getShopName());
				// The member count is shown with the "people" unit appended, so 25 becomes "25人".
				tv_joinNum.setText(item.getMembers() + "人");
			}
		};
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		// Automatic load-more follows the app-wide app.autoLoadMore setting.
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	public void initEvent() {
	}

	public void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// 打开活动详情fragment
				// Offset by one for the list header row, as in the coupon list.
				openActivityDetail((ActivityBean) adapter.getItem(position - 1));
			}

		});
	}

	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			// Stays null unless a case below sets a hint, so successful page results show no
			// toast.
			String hintMsg = null;
			// 201：刷新结果，202：加载更多结果
			switch (msg.what) {
			case 201:
				if (adapter != null) {
					// The adapter receives the same activities list that was handed to the
					// request, with flag false for a refresh and true for load-more. The page
					// counter is then reset to 0 or advanced by one to match the page just
					// fetched.
					adapter.addData(activities, false);
				}
				index = 0;
				break;
			case 202:
				if (adapter != null) {
					adapter.addData(activities, true);
				}
				index++;
				break;
			case 13:
				// An end-of-data result that came from a refresh (arg1 201) clears the adapter so
				// no old rows remain. After a load-more, the rows already loaded stay.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				hintMsg = "已经到底了！";
				break;
			case 10:
				hintMsg = "可能网络有异常";
				break;
			case 14:
				hintMsg = "解析数据异常！";
				break;
			}

			// Both the refresh and the load-more indicators are ended for every message code,
			// whichever request produced it.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			if (hintMsg != null) {
				MessageUtils.Utils.showTxt(context, hintMsg);
			}
			// Returning false lets the Handler's own handleMessage run after this callback.
			return false;
		}

	});

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded. After a refresh index is 0, so this
		// requests page 1; a 202 result moves index to 1, so the next call asks for page 2.
		requestManager.getProjectDetails(handler, activities, buildParams(index + 1),
				ActivityBean.class, 202);
	}

	@Override
	public void onRefresh() {
		requestManager.getProjectDetails(handler, activities, buildParams(0),
				ActivityBean.class, 201);
	}

	private List<NameValuePair> buildParams(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// For page 2 this yields thematicActivitiesId set to the event id, pageNo=2 and
		// pageSize=10.
		params.add(new BasicNameValuePair("thematicActivitiesId", event.getId() + ""));
		params.add(new BasicNameValuePair("pageNo", "" + page));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}

	@Override
	public void onShown() {
		super.onShown();
		// loadRequested lets only the first onShown start a refresh. The list's manual
		// pull-to-refresh is triggered 100 ms later.
		if (!loadRequested) {
			loadRequested = true;
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}

}
