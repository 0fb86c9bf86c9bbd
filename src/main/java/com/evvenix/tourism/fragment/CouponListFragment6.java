/*
 * Lists the current member's collected coupons in a pull-to-refresh list that pages ten at a time,
 * and opens the coupon detail screen when a row is tapped. Each request carries the shared coupons
 * list, the static CouponListHandler and a result code: 201 for a refresh, 202 for load-more. The
 * handler updates the adapter and keeps the page counter that onLoadMore reads. It also ends the
 * list indicators and shows hint toasts. The handler captures the adapter, the list view and the
 * coupons list when initData runs, so those must exist before it is built.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.adapter.CouponListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CouponListFragment6 extends BaseFragment implements SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadListener {

	private SingleLayoutListView listView;
	private CouponListAdapter adapter;
	private List<CouponBean> coupons;

	private CouponListHandler handler = null;

	private boolean loadRequested;

	private int type = -1;

	public static CouponListFragment6 newInstance(int type) {
		CouponListFragment6 fragment = new CouponListFragment6();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, null);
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
		coupons = new ArrayList<CouponBean>();
		initListView();

		// Built after initListView so that the adapter and listView it captures are the ones
		// actually in use. The handler keeps these references for the fragment's life.
		handler = new CouponListHandler(getActivity(), adapter, listView, coupons);
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new CouponListAdapter(context);
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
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
				Intent intent = new Intent(context, CouponDetailActivity.class);
				// 列表头部占一个位置
				CouponBean bean = (CouponBean) adapter.getItem(position - 1);
				// Only the coupon id is passed to the detail screen, under the extra key "id".
				intent.putExtra("id", bean.getCouponid());
				startActivity(intent);
			}

		});
	}

	@Override
	public void onLoadMore() {
		// The page counter lives in the handler. pageIndex is 0 after a refresh, so this asks for
		// page 1, and each 202 result adds one.
		requestManager.getMyCollectCoupons(handler, coupons, buildParams(handler.pageIndex + 1),
				CouponBean.class, 202);
	}

	@Override
	public void onRefresh() {
		requestManager.getMyCollectCoupons(handler, coupons, buildParams(0),
				CouponBean.class, 201);
	}

	private List<NameValuePair> buildParams(int page) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		// memberId comes from the logged-in member on app.userInfo, so a member must be present.
		// For example, page 0 gives memberId, pageNo=0 and pageSize=10.
		params.add(new BasicNameValuePair("memberId", "" + app.userInfo.getMember().getId()));
		params.add(new BasicNameValuePair("pageNo", page + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}

	@Override
	public void onShown() {
		super.onShown();
		// Only the first onShown triggers the automatic pull-to-refresh; later calls do nothing
		// for the life of this fragment.
		if (!loadRequested) {
			loadRequested = true;
			// The Runnable is posted through CouponListHandler, but Android runs posted callbacks
			// directly, so handleMessage never sees it. The refresh starts 50 ms later.
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 50);
		}
	}

	/**
	 * Static, so it holds no hidden reference to the fragment. The activity is kept through a
	 * WeakReference and is used only as the context for toasts.
	 */
	static class CouponListHandler extends Handler {

		WeakReference<FragmentActivity> activityRef;
		private CouponListAdapter adapter = null;
		private SingleLayoutListView listView;
		private List<CouponBean> coupons;
		/**
		 * Index of the last page loaded. It is reset to 0 on a refresh result, incremented on each
		 * load-more result, and read by the fragment to pick the next page.
		 */
		public int pageIndex = 0;

		public CouponListHandler(FragmentActivity activity, CouponListAdapter adapter,
				SingleLayoutListView listView, List<CouponBean> coupons) {
			this.activityRef = new WeakReference<FragmentActivity>(activity);
			this.adapter = adapter;
			this.listView = listView;
			this.coupons = coupons;
		}

		@Override
		public void handleMessage(Message msg) {
			String hintMsg = null;
			// 201：刷新结果，202：加载更多结果
			switch (msg.what) {
			case 201:
				if (adapter != null) {
					adapter.addData(coupons, false);
				}
				pageIndex = 0;
				break;
			case 202:
				if (adapter != null) {
					adapter.addData(coupons, true);
				}
				pageIndex++;
				break;
			case 13:
				// A no-more-data result for a refresh (arg1 201) empties the adapter. For
				// load-more, the loaded rows are kept and only the hint is shown.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				hintMsg = "已经到底了！";
				break;
			// Code 10 shows a possible-network-problem hint and code 14 a data-parsing-error hint.
			// Neither touches the adapter or pageIndex.
			case 10:
				hintMsg = "可能网络有异常";
				break;
			case 14:
				hintMsg = "解析数据异常！";
				break;
			}

			// Both indicators are ended for every message, whichever request produced it.
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			if (hintMsg != null) {
				MessageUtils.Utils.showTxt(activityRef.get(), hintMsg);
			}
		}
	}

}
