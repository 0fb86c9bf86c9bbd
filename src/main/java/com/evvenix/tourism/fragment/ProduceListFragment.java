/*
 * Lists one shop's products page by page through the BaseListFragment hooks. onCreate reads the
 * shop and a type from the arguments. loadData sends the shop id, page number and a page size of
 * 20 to dataManager.getShopProducts. The base class hands results to setListData and
 * onLoadFinished, which pass them to the adapter from createAdapter. Tapping a row opens its
 * external link in the browser when one is set, otherwise ProduceDetailActivity with the product.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ProduceListFragment extends BaseListFragment<Commonbean> {

	private int type = -1;
	/**
	 * Null when the arguments carry no bean; buildParams reads its id, so loading needs it set.
	 */
	private Commonbean shop;
	private AbsCommonAdapter<Commonbean> listAdapter = null;
	
	public static ProduceListFragment newInstance(int type,BaseBean obj) {
		ProduceListFragment mFmg = new ProduceListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		if(obj != null)
			args.putSerializable("bean", obj);
		mFmg.setArguments(args);
		return mFmg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		// Without arguments, type stays -1 and shop stays null.
		if (null != bundle) {
			type = bundle.getInt("type");
			shop = (Commonbean) bundle.getSerializable("bean");
		}
	}

	/*
		 * (non-Javadoc)
		 * 
		 * @see com.evvenix.tourism.base.BaseListFragment#initEvents()
		 */
		@Override
		public void initEvents() {
			
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1,
						int position, long arg3) {
					Commonbean commonBean = (Commonbean) listAdapter.getItem(position - 1);
					// An item with an external link opens in the browser instead of the detail
					// screen. A null item is ignored.
					if (commonBean == null) {
						return;
					}
					if (!CommonUtils.mUtils.isEmptys(commonBean.getOutLinkerUrl())) {
						AppTools.tools.toBrowser(context, commonBean.getOutLinkerUrl());
						return;
					}
					Intent intent = new Intent(context,
							ProduceDetailActivity.class);
					intent.putExtra("bean", commonBean);
					startActivity(intent);
				}
			});
		}
		
		private List<NameValuePair> buildParams(int index) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// Each value is sent as text: shopId from the shop, pageNo as passed by the base
			// class, and a fixed pageSize of 20.
			params.add(new BasicNameValuePair("shopId", ""+shop.getId()));
			params.add(new BasicNameValuePair("pageNo", ""+index));
			params.add(new BasicNameValuePair("pageSize", "20"));
			return params;
		}

		@Override
		public void initData() {
			
		}

		@Override
		public void initViews() {
			
		}

		@Override
		public boolean canLoadMore() {
			// Load-more stays enabled on every page.
			return true;
		}

		@Override
		public View createHeaderView() {
			// No header view is supplied.
			return null;
		}

		@Override
		public View createView(LayoutInflater inflater, ViewGroup container) {
			return inflater.inflate(R.layout.common_pull_listview, container,false);
		}

		@Override
		public ListAdapter createAdapter(List<Commonbean> pageItems) {
			// The adapter comes from the adapter manager, and pageItems is ignored; the
			// setListData and onLoadFinished methods depend on listAdapter being set here first.
			listAdapter  =adapterManager.getTTTJAdapter(context, resources);
			return listAdapter;
		}

		@Override
		public void loadData(Handler handler, int index, int successCode,
				List<Commonbean> items) {
			// ShopFragmentActivity builds this page only with a shop, so shop is set.
			dataManager.getShopProducts(handler, items,
					buildParams(index), Commonbean.class, successCode);
		}

		@Override
		public void setListData(List<Commonbean> items, boolean append) {
			// append goes unchanged to the adapter, as in ActivityListFragment2, where false is
			// used for a refresh and true for a load-more.
			listAdapter.addData(items, append);
		}

		@Override
		public void onLoadFinished(boolean noData) {
			// noData goes straight to the adapter, which decides whether to clear its rows.
			listAdapter.clearData(noData);
		}
}
