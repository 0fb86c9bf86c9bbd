/*
 * Shows a pull-to-refresh, load-more list of shops that can be filtered by category, area and sort
 * order picked in a shared filter popup. A refresh first reuses a cached JSON shop list when one
 * exists. Otherwise it uses coordinates the app already has, or starts a location request, and
 * then sends message 161 to fetch page 0. The one Handler receives the results of getShops and
 * fetchInBackground: code 201 replaces the rows and caches them, and code 202 appends rows and
 * advances pageIndex. A filter choice arrives through onClassTypeSelected, rewrites the ids that
 * buildParams sends and pulls the list to refresh again.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.evvenix.tourism.CacheStore;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseFragment2;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.filter.FilterPopup;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CategoryCache;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GpzListFragment2 extends BaseFragment2 implements PopupWindow.OnDismissListener, ClassTypeListener,
		SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
	private SingleLayoutListView listView;
	private GpzListViewAdapter adapter = null;
	// 加载的数据
	private List<Commonbean> beanList;
	/**
	 * Guards the cache and coordinate shortcuts in onRefresh; once it is true, later refreshes go
	 * straight to the location step.
	 */
	private boolean loading = false;
	private TextView categoryText, locationText, orderText;
	private Classtype_ filterType;

	private LinearLayout filterGroup;

	/**
	 * Sent as the "order" parameter until the order filter replaces it with the chosen code.
	 */
	private String orderId = "7,0";
	private String categoryId;
	private String areaId;

	/**
	 * Page number of the last page merged into the adapter: reset to 0 by code 201 and incremented
	 * by code 202.
	 */
	private int pageIndex = 0;

	private long lastRefreshTime;// 上次请求定位的时间
	private boolean needLocation = false;
	/**
	 * Set after a successful follow (code 411) so that onDestroyView broadcasts the change.
	 */
	private boolean focusChanged;

	private Commonbean selectedShop;

	public GpzListFragment2() {
		super();
	}

	public void initOptional() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// rootView is kept across view recreation, so setup and the first automatic refresh run
		// only once per fragment instance; later calls just detach and return the same view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.category_pull_listview, container, false);
			initOptional();
			initViews();
			initFilter();
			autoRefresh();
		}
		// 缓存的rootView需要判断是否已经被加过parent，
		// 如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initViews() {
		beanList = new ArrayList<Commonbean>();
		categoryText = (TextView) rootView.findViewById(R.id.tv_category);
		locationText = (TextView) rootView.findViewById(R.id.tv_location);
		orderText = (TextView) rootView.findViewById(R.id.tv_order);
		filterGroup = (LinearLayout) rootView.findViewById(R.id.linLay_group);
		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new GpzListViewAdapter(context, GpzListViewAdapter.TYPE_GPZ, appContext);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(appContext.autoLoadMore);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	public void initFilter() {
		FilterClickListener listener = new FilterClickListener();
		((LinearLayout) rootView.findViewById(R.id.linLay_category)).setOnClickListener(listener);
		((LinearLayout) rootView.findViewById(R.id.linLay_location)).setOnClickListener(listener);
		((LinearLayout) rootView.findViewById(R.id.linLay_order)).setOnClickListener(listener);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, GPZDetailActivity.class);
				intent.putExtra("type", 301);
				// The click position is shifted down by one before the adapter lookup, so position
				// 1 opens adapter item 0.
				intent.putExtra("bean", (Commonbean) adapter.getItem(position - 1));
				startActivity(intent);
			}
		});
	}

	public void autoRefresh() {
		// 自动刷新
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.pull2RefreshManually();
			}
		}, 100);
	}

	@Override
	public void onLoadMore() {
		// Asks for the page after the last one loaded; for example, with pageIndex 0 it requests
		// pageNo 1, and the 202 reply appends the rows and sets pageIndex to 1.
		httpRequestManager.getShops(handler, beanList, buildParams(pageIndex + 1), Commonbean.class, 202);
	}

	@Override
	public void onRefresh() {
		if (!loading) {
			needLocation = false;
			loading = true;
			// A non-empty cached list is parsed in the background and delivered as code 201,
			// exactly like a fresh first page, with no network request.
			String listString = CacheStore.getInstance().getGpzList(context);
			if (!CommonUtils.mUtils.isEmptys(listString)) {
				needLocation = false;
				httpRequestManager.fetchInBackground(handler, beanList, Commonbean.class, listString, 201);
				return;
			} else if (appContext.currentLatitude != 0.0 || appContext.currentLongitude != 0.0) {
				handler.sendEmptyMessage(161);
				return;
			}
		}
		// Either starts the location client with this handler, or, if it is already running,
		// points the app-wide handler field at this fragment so the location reply comes here.
		if (!appContext.locationClient.isStarted()) {
			LocationManager.getInstance().startLocation(appContext, appContext.locationClient, handler);
		} else {
			appContext.handler = handler;
		}
		long now = System.currentTimeMillis();
		// Requests a new fix at most once every 30 minutes (1,800,000 ms); a refresh 10 minutes
		// after the last request skips location and sends 161 directly.
		if (now - lastRefreshTime > 1000 * 60 * 30) {
			lastRefreshTime = now;
			LocationManager.getInstance().requestLocation(appContext.locationClient, true);
		} else {
			handler.sendEmptyMessage(161);
		}
	}

	/**
	 * Every result lands here. Codes 13, 14 and 10 only produce a toast; 201, 202 and 411 change
	 * the fragment's state.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String message = null;
			switch (msg.what) {
			case 13:
				// End of data on a refresh request (arg1 201) empties the adapter; on a load-more
				// request the rows stay.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				message = "已经到底了！";
				break;
			case 14:
				message = "解析数据异常！";
				break;
			case 10:
				message = "可能网络有异常";
				break;
			case 201:
				if (adapter != null) {
					adapter.addData(beanList, false);
					// The first page is written back to the cache as JSON, which is what onRefresh
					// reads the next time.
					CacheStore.getInstance().saveGpzList(context, JSONArray.toJSONString(beanList));
				}
				pageIndex = 0;
				break;
			case 202:
				if (adapter != null) {
					adapter.addData(beanList, true);
				}
				pageIndex++;
				break;
			case 161:
				// Fetches page 0 with reply code 201. It returns early so the refresh indicator
				// keeps spinning until that reply arrives.
				httpRequestManager.getShops(handler, beanList, buildParams(0), Commonbean.class, 201);
				return false;
			case 410:
				message = "已关注过！";
				break;
			case 411:
				focusChanged = true;
				if (null != selectedShop) {
					// 关注
					sendFavorite(null, ActionType.ACION_SHOP_FOCUS, selectedShop.getId());
					sendBrowseRecord(null, 34, selectedShop.getShopName(), selectedShop.getId());
				}
				message = "关注成功！";
				break;
			default:
				break;
			}
			if (null != message) {
				MessageUtils.Utils.showTxt(context, message);
			}
			// Every code except 161 ends both the refresh and the load-more indicators.
			if (msg.what != 161) {
				if (listView != null) {
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
				}
			}
			return false;
		}
	});

	/**
	 * For example, categoryId "5", an empty areaId and the default order give pageNo, pageSize=10,
	 * customstring, cateId=5 and order=7,0. An empty id leaves its parameter out.
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNo", "" + pageNo));
		params.add(new BasicNameValuePair("pageSize", "" + 10));
		params.add(new BasicNameValuePair("customstring", "customstring"));
		if (!TextUtils.isEmpty(categoryId)) {
			params.add(new BasicNameValuePair("cateId", categoryId));
		}
		if (!TextUtils.isEmpty(areaId)) {
			params.add(new BasicNameValuePair("areaId", areaId));
		}
		if (!TextUtils.isEmpty(orderId)) {
			params.add(new BasicNameValuePair("order", orderId));
			// Coordinates go out only together with an order and only once, because the flag is
			// cleared as soon as it is used.
			if (needLocation) {
				needLocation = false;
				params.add(new BasicNameValuePair("longitude", "" + appContext.currentLongitude));
				params.add(new BasicNameValuePair("latitude", "" + appContext.currentLatitude));
			}
		}
		return params;
	}

	@Override
	public void onClassTypeSelected(int which, String category, int from, Classtype_ classtype) {
		filterType = classtype;
		applyFilter(which);
		resetFilterState();
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				listView.pull2RefreshManually();
			}
		}, 100);
	}

	@Override
	public Classtype_ getClassType() {
		return filterType;
	}

	private void resetFilterState() {
		categoryText.setSelected(false);
		locationText.setSelected(false);
		orderText.setSelected(false);
	}

	/**
	 * which is 1 for category, 2 for area and 3 for order. When the child choice is "全部", the
	 * parent choice is used. When both are "全部", the label goes back to its default and the id is
	 * emptied, so buildParams drops that parameter.
	 */
	private void applyFilter(int which) {
		if (null != filterType) {
			switch (which) {
			case 1:
				if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_c_txt())) {
					if (filterType.getCategray_c_txt().equals("全部")) {
						if (!CommonUtils.mUtils.isEmptys(filterType.getCategray_f_txt())) {
							if (filterType.getCategray_f_txt().equals("全部")) {
								categoryText.setText("类别");
								categoryId = "";
							} else {
								categoryText.setText(filterType.getCategray_f_txt());
								categoryId = "" + filterType.getCategrayCode_f();
							}
						}
					} else {
						categoryText.setText(filterType.getCategray_c_txt());
						categoryId = "" + filterType.getCategrayCode_c();
					}
				}
				break;
			case 2:
				if (!CommonUtils.mUtils.isEmptys(filterType.getLocation_c_txt())) {
					if (filterType.getLocation_c_txt().equals("全部")) {
						if (filterType.getLocation_f_txt().equals("全部")) {
							locationText.setText("全城");
							areaId = "";
						} else {
							locationText.setText(filterType.getLocation_f_txt());
							areaId = "" + filterType.getLocationCode_f();
						}
					} else {
						locationText.setText(filterType.getLocation_c_txt());
						areaId = "" + filterType.getLocationCode_c();
					}
				}
				break;
			case 3:
				if (!CommonUtils.mUtils.isEmptys(filterType.getOrder_f_txt())) {
					if (filterType.getOrder_f_txt().equals("默认")) {
						orderText.setText("排序");
						// Both branches take the order code from the selection; only the label
						// differs.
						orderId = filterType.getOrderCode_f();
					} else {
						orderText.setText(filterType.getOrder_f_txt());
						orderId = filterType.getOrderCode_f();
					}
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public void onDismiss() {
		resetFilterState();
	}

	/**
	 * Highlights the tapped tab and records which filter it is in filterType, which the popup can
	 * read through getClassType. It then shows the popup; dismissing the popup clears the
	 * highlight through onDismiss.
	 */
	class FilterClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			int which = -1;
			switch (v.getId()) {
			case R.id.linLay_category:
				categoryText.setSelected(true);
				which = 1;
				break;
			case R.id.linLay_location:
				locationText.setSelected(true);
				which = 2;
				break;
			case R.id.linLay_order:
				orderText.setSelected(true);
				which = 3;
				break;
			default:
				break;
			}
			if (filterType == null) {
				filterType = new Classtype_();
				filterType.setType(which);
			} else {
				filterType.setType(which);
			}
			FilterPopup fPop = FilterPopup.getInstance(appContext);
			fPop.setDismissCallback(GpzListFragment2.this);
			fPop.show(context, filterGroup, 2);

			// 判断升级类别数据
			if (which == 1) {
				// Category and area taps also check the age of the cached filter data; the order
				// tab does not.
				CategoryCache.mUtils.CheckCategoryCacheTime(httpRequestManager, context);
			} else if (which == 2) {
				CategoryCache.mUtils.CheckAreaCacheTime(httpRequestManager, context);
			}
		}

	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Tells other screens through a local broadcast that a shop was followed while this view
		// existed.
		if (focusChanged) {
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
}
