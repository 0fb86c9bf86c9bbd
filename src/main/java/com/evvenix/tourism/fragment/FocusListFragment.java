/*
 * Shows a paged, pull-to-refresh list of visitors for one shop, fetched as ShakeBean rows through
 * requestManager.getShopVisitors. The shop comes from the fragment arguments or from
 * onBeanReceived. Refresh and load-more both send a request tagged 201 or 202 together with the
 * shared items list. The Handler callback matches that tag to hand items to the adapter and move
 * pageIndex. The first bean delivered to onBeanReceived starts one automatic pull-to-refresh, and
 * local save or focus broadcasts also start a refresh; the receiver is registered on each
 * onCreateView and unregistered in onDestroyView.
 */
package com.evvenix.tourism.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.MemberDetailActivity;
import com.evvenix.tourism.adapter.FocusListViewAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.ShakeBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;
import com.evvenix.tourism.widget.SingleLayoutListView.OnLoadListener;
import com.evvenix.tourism.widget.SingleLayoutListView.OnRefreshListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * 摇一摇列表
 */
public class FocusListFragment extends BaseFragment implements
		OnRefreshListener, OnLoadListener {
	private FocusListViewAdapter adapter;
	/**
	 * Last page added to the list: refresh resets it to 0 and load-more asks for pageIndex + 1.
	 * For example, after a refresh and two successful load-mores it is 2, so the next load-more
	 * requests page 3.
	 */
	public int pageIndex = 0;
	/**
	 * Makes sure only the first bean passed to onBeanReceived replaces shop and schedules the
	 * automatic refresh.
	 */
	private boolean loaded;
	private SingleLayoutListView listView;
	private Commonbean shop = null;
	/**
	 * The same list instance is passed with every request and read again in the handler when a 201
	 * or 202 reply arrives.
	 */
	private List<ShakeBean> items = new ArrayList<ShakeBean>();
	private int type;

	/**
	 * Stores the type and the optional bean as arguments so onCreate can read them back, including
	 * after the fragment is recreated. With a null bean no "bean" key is written, and shop stays
	 * null until onBeanReceived supplies one.
	 */
	public static FocusListFragment newInstance(int type, BaseBean bean) {
		FocusListFragment frag = new FocusListFragment();
		Bundle bundle = new Bundle();
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
		bundle.putInt("type", type);
		frag.setArguments(bundle);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type=getArguments().getInt("type");
		shop=(Commonbean)getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView is cached across view recreation, so setup runs only on first inflation. Later
		// calls only register the receiver again, which balances the unregister done in
		// onDestroyView.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, container,false);
			initData();
			initViews();
			setItemClickListener();
			initReceiver();
		} else {
			registerReceiver();
		}
		// A cached view may still be attached to its previous container, and Android does not let
		// a view have two parents, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initData() {

	}

	public void initViews() {
		initListView();

	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter =new FocusListViewAdapter(context, app);
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	public void setItemClickListener() {

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The clicked position is reduced by one before indexing the adapter, so list
				// position 1 opens item 0.
				ShakeBean focus =(ShakeBean) adapter.getItem(position-1);
				Intent intent = new Intent(context, MemberDetailActivity.class);
				intent.putExtra("id", focus.getMemberId());
				intent.putExtra("name", focus.getMemberName());
				startActivity(intent);
			}
		});
	}

	public void initReceiver() {
		registerReceiver();

	}

	@Override
	public void onBeanReceived(BaseBean bean) {
		if (!loaded) {
			shop=(Commonbean)bean;
			loaded = true;
			// The refresh is deferred 100 ms through handler and runs as the list widget's own
			// manual pull rather than calling onRefresh directly.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}

	@Override
	public void onLoadMore() {
		// pageIndex itself only moves when the 202 reply arrives, so a load-more that fails leaves
		// it unchanged and a retry asks for the same page.
		requestManager.getShopVisitors(handler, items,
				buildParams(pageIndex + 1), ShakeBean.class,	202);
	}

	@Override
	public void onRefresh() {
		requestManager.getShopVisitors(handler, items, buildParams(0),
				ShakeBean.class,	201);
	}

	/**
	 * Builds the paging query: shop id, page number and a fixed page size of 10. shop must be
	 * non-null by now, from the arguments or from onBeanReceived.
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId",shop.getId()+""));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}



	/**
	 * Every reply tag ends the same way: both loading indicators of the list are closed, and a tip
	 * is shown only for the error and end-of-data cases. Returning false lets the Handler's own
	 * handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String tip = null;
			switch (msg.what) {
			case 201:// 刷新事件处理
				if (adapter != null) {
					adapter.addData(items, false);
				}
				pageIndex = 0;
				break;
			case 202:// 加载更多事件处理
				if (adapter != null) {
					adapter.addData(items, true);
				}
				pageIndex++;
				break;
			case 14:// 数据解析异常
				tip = "解析数据异常！";
				break;
			case 13:// 没有更多数据
				// arg1 is compared with the refresh tag 201: an empty refresh clears the rows,
				// while an empty load-more keeps the rows already shown.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				tip = "已经到底了！";
				break;
			case 10:// 网络异常
				tip = "可能网络有异常";
				break;
			}
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (tip != null)
				MessageUtils.Utils.showTxt(context, tip);
			return false;
		}
	});

	/**
	 * Either the save or the focus local broadcast reloads the list from page 0.
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.zmy.lysm.action.focus".equals(intent.getAction()) || "com.zmy.lysm.action.save".equals(intent.getAction())) {
				onRefresh();
			}
		}
	};

	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.zmy.lysm.action.save");
		filter.addAction("com.zmy.lysm.action.focus");
		LocalBroadcastManager.getInstance(context).registerReceiver(receiver, filter);
	}

	@Override
	public void onDestroyView() {

		// This pairs with the registration made by each onCreateView.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);

		super.onDestroyView();
	}

	/**
	 * onPause and onResume report page end and start to Umeng analytics under the name
	 * GPZActivity, so the two calls stay paired.
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("GPZActivity");
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("GPZActivity");
	}
}
