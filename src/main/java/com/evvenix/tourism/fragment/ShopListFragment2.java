/*
 * Shows a paged, pull-to-refresh list of a shop's other branches as OtherShops rows, loaded
 * through requestManager.getShopBranches. Each row shows the name, address and phone, with a
 * placeholder for empty values. Replies go to the static ShopHandler, which holds the adapter, the
 * list view and the shared shops list and keeps the pageIndex that onLoadMore uses to pick the
 * next page. Views and the handler are built once on first inflation, and the first onShown
 * triggers one automatic refresh. Rows have no click handling.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.OtherShops;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.SingleLayoutListView;
import com.evvenix.tourism.widget.SingleLayoutListView.OnLoadListener;
import com.evvenix.tourism.widget.SingleLayoutListView.OnRefreshListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ShopListFragment2 extends BaseFragment implements
		OnRefreshListener, OnLoadListener {
	private Commonbean shop = null;
	private SingleLayoutListView listView;
	private AbsCommonAdapter<OtherShops> adapter;
	private List<OtherShops> shops;
	/**
	 * Built in initViews after the adapter and list view; it stays null until onCreateView has
	 * run, and onShown relies on it.
	 */
	private ShopHandler handler = null;
	private int type=-1;
	private boolean loaded;

	public static ShopListFragment2 newInstance(int type, BaseBean bean) {
		ShopListFragment2 frag = new ShopListFragment2();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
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
		// First inflation builds everything once; later calls reuse the cached rootView with its
		// handler, adapter and list.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, container,false);
			initData();
			initViews();
			initItemClicks();
			initListeners();
		}
		// A reused rootView can still be attached to its former container, and Android forbids a
		// second parent, so it is removed first.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * shops and the list view with its adapter must exist before ShopHandler is constructed, since
	 * the handler keeps exactly these references.
	 */
	public void initViews() {
		shops = new ArrayList<OtherShops>();
		initListView();
		handler = new ShopHandler(this.getActivity(), adapter, listView, shops);
	}

	public void initData() {

	}

	public void initListeners() {

	}

	public void initItemClicks() {

	}



	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new AbsCommonAdapter<OtherShops>(context,
				R.layout.lay_shops_item) {
			@Override
			public void convert(ViewHolder holder, OtherShops item, int position) {
				bindShop(holder, item, position);
			}

			// Inside this method the parameter shop is the row's OtherShops item and hides the
			// fragment's shop field. Address and phone fall back to the placeholder before being
			// inserted into the txt_address and txt_phone format strings.
			public void bindShop(ViewHolder holder, OtherShops shop, int position) {
				TextView tv_name = holder.getView(R.id.tv_name);
				TextView tv_address = holder.getView(R.id.tv_address);
				TextView tv_phone = holder.getView(R.id.tv_phone);
				String name = shop.getSubname();
				tv_name.setText(CommonUtils.mUtils.isEmptys(name) ? "未知"
						: name);
				String address = shop.getAddress();
				 address = CommonUtils.mUtils.isEmptys(address) ? "未知"
						: address;
				tv_address.setText(resources.getString(R.string.txt_address,address));
				String phone = shop.getMobile();
				 phone = CommonUtils.mUtils.isEmptys(phone) ? "未知"
						: phone;
				tv_phone.setText(resources.getString(R.string.txt_phone,phone));
			}
		};
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	@Override
	public void onLoadMore() {
		// For example, right after a refresh handler.pageIndex is 0, so this requests page 1; the
		// index advances only when the 202 reply is handled.
		requestManager.getShopBranches(handler, shops, buildParams(handler.pageIndex+1),
				OtherShops.class,	202);
	}


	@Override
	public void onRefresh() {
		requestManager.getShopBranches(handler, shops, buildParams(0),
			OtherShops.class,	201);
	}


	/**
	 * Builds the paging query: shop id, page number and a fixed page size of 10. The fragment's
	 * shop must be non-null, so it needs a bean argument.
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId",shop.getId()+""));
		params.add(new BasicNameValuePair("pageNo", pageNo + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}

	 /**
	  * Static nested class without an implicit fragment reference. The activity is held weakly and
	  * used only for tips, while the adapter, list view and list are held directly.
	  */
	 static class ShopHandler extends Handler {
		WeakReference<FragmentActivity> activityRef;
		 private SingleLayoutListView listView;
		 private AbsCommonAdapter<OtherShops> adapter = null;
		 public int pageIndex=0;
		 private List<OtherShops> items ;
		public ShopHandler(FragmentActivity activity,
				AbsCommonAdapter<OtherShops> adapter, SingleLayoutListView listView, List<OtherShops> list) {
			activityRef = new WeakReference<FragmentActivity>(activity);
			this.adapter = adapter;
			this.listView = listView;
			items = list;
		}

		/**
		 * A 201 reply gives items to the adapter with false and resets pageIndex; a 202 reply
		 * gives them with true and increments it. Every message then closes both list indicators
		 * and shows a tip only for error or end-of-data cases.
		 */
		@Override
		public void handleMessage(Message msg) {
			String tip = null;
			switch (msg.what) {
			case 201:// 刷新事件处理
				if (adapter != null) {
					adapter.addData(items, false);
				}
				pageIndex=0;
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
				// arg1 equal to the refresh tag 201 means an empty refresh, which clears the rows.
				// An empty load-more leaves the current rows in place.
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
				MessageUtils.Utils.showTxt(activityRef.get(), tip);
		}
	};

	@Override
	public void onShown() {
		super.onShown();
		// The first onShown triggers one refresh, delayed 100 ms so the list is laid out first.
		// Later calls do nothing.
		if (!loaded) {
			loaded = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}
}
