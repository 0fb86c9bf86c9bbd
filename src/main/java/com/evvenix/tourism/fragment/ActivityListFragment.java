/*
 * Shows one shop's events in a pull-to-refresh list that pages through the server ten rows at a
 * time. newInstance stores a type and an optional bean as arguments, and onCreate reads them back.
 * Refresh and load-more both hand the shared activities list to requestManager.getShopEvents with
 * a success code, 201 or 202. The handler then copies that list into the adapter and moves index.
 * onShown schedules the first manual refresh once, 100 ms later, and tapping a row opens
 * FragmentManagerActivity_Btn_three with that event.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import static com.evvenix.tourism.util.MessageUtils.Utils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ActivityListFragment extends BaseFragment
		implements SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadListener {

	private Commonbean commonBean;
	private int type = -1;
	private SingleLayoutListView listView;
	private List<ActivityBean> activities;
	private AbsCommonAdapter<ActivityBean> activityAdapter;
	private int offset;
	private int loadMode;
	/**
	 * Set by the first onShown so that later calls don't post the automatic refresh again.
	 */
	private boolean loadScheduled;

	public ActivityListFragment() {
		offset = 0;
		loadMode = -1;
		type = -1;
	}

	public static ActivityListFragment newInstance(int i, BaseBean baseBean) {
		ActivityListFragment instance = new ActivityListFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", i);
		if (baseBean != null) {
			bundle.putSerializable("bean", baseBean);
		}
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		this.type = getArguments().getInt("type");
		// The "bean" argument is optional in newInstance; ShopFragmentActivity builds this page
		// only with a shop, so commonBean is set.
		this.commonBean = (Commonbean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// rootView outlives view re-creation, so inflation, list setup and listeners run only on
		// the first call.
		if (this.rootView == null) {
			this.rootView = inflater.inflate(R.layout.common_pull_listview,
					container, false);
			onLoadEmpty();
			initData();
			setItemListener();
			onLayoutCreated();
		}
		// A cached rootView can still hang on its former container, and Android refuses to add a
		// view that already has a parent.
		ViewGroup parent = (ViewGroup) this.rootView.getParent();
		if (parent != null) {
			parent.removeView(this.rootView);
		}
		return this.rootView;
	}

	public void initData() {
		// This list is the buffer that getShopEvents fills and the handler copies into the
		// adapter, so it must exist before any request starts.
		this.activities = new ArrayList<>();
		initListView();
	}

	private void initListView() {
		this.listView = (SingleLayoutListView) this.rootView
				.findViewById(R.id.mListView);
		this.activityAdapter = adapterManager.getTCEventAdapter(this.context,
				this.resources);
		this.listView.setAdapter(this.activityAdapter);
		this.listView.setCanLoadMore(true);
		this.listView.setCanRefresh(true);
		this.listView.setAutoLoadMore(app.autoLoadMore);
		this.listView.setOnRefreshListener(this);
		this.listView.setOnLoadListener(this);
	}

	public void setItemListener() {
		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions run one ahead of adapter indexes, so row position 1 reads adapter
				// item 0.
				ActivityBean item = activityAdapter.getItem(position - 1);
				BundleBean bundle = createBundleBean();
				bundle.setmBean(item);
				bundle.setTitle(item.getTitle());
				bundle.setType(1);
				openActivityWithBean(FragmentManagerActivity_Btn_three.class,
						bundle);
			}
		});
	}

	@Override
	public void onLoadMore() {
		loadMode = 1;
		// The next page is index + 1, so right after a refresh (index 0) this asks for pageNo 1
		// and reports success as 202.
		this.requestManager.getShopEvents(this.handler,
				this.activities, buildParams(this.index + 1),
				ActivityBean.class, 202);
	}

	@Override
	public void onRefresh() {
		loadMode = 1;
		// A refresh always asks for pageNo 0 and reports success as 201, which the handler uses to
		// reset index.
		this.requestManager.getShopEvents(this.handler, this.activities,
				buildParams(0), ActivityBean.class, 201);
	}

	public void onLoadEmpty() {
	}

	public void onLayoutCreated() {
	}

	/**
	 * Reads the shop id from commonBean, so commonBean must be non-null here, while pageSize 10
	 * and status 1 are fixed on every request.
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> parames = new ArrayList<NameValuePair>();
		parames.add(new BasicNameValuePair("shopId", String
				.valueOf(this.commonBean.getId())));
		parames.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
		parames.add(new BasicNameValuePair("pageSize", "10"));
		parames.add(new BasicNameValuePair("status", "1"));
		return parames;
	}

	@Override
	public void onShown() {
		super.onShown();
		if (!this.loadScheduled) {
			this.loadScheduled = true;
			this.handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}

	/**
	 * msg.what is either an error code or the success code given to getShopEvents. Any message
	 * stops both the refresh and the load-more indicators, and a toast appears only when info was
	 * set.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String info = null;
			switch (msg.what) {
			case 10:
				info = resources.getString(R.string.request_net_fail);
				break;
			case 12:
				info = resources.getString(R.string.request_fail);
				break;
			case 13:
				// arg1 carrying the refresh code 201 means a refresh returned nothing, so old rows
				// are cleared rather than left on screen.
				if (msg.arg1 == 201) {
					activityAdapter.clearData(true);
				}
				info = resources.getString(R.string.request_null);
				break;
			case 14:
				info = resources.getString(R.string.request_json_fail);
				break;
			case 201:
				if (activityAdapter != null) {
					activityAdapter.addData(activities, false);
				}
				// After a refresh the page counter is 0; each successful load-more raises it by
				// one, so the second load-more requests pageNo 2.
				index = 0;
				break;
			case 202:
				if (activityAdapter != null) {
					activityAdapter.addData(activities, true);
				}
				index++;
				break;
			}
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (info != null) {
				Utils.showTxt(context, info);
			}
            // Returning false lets the Handler's own handleMessage run after this callback.
            return false;
		}
	});
}
