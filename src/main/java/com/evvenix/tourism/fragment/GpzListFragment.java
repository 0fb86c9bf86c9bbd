/*
 * Shows a paged list of shops through the BaseListFragment hooks. loadData asks
 * dataManager.getIndexMeishiShops for pages of 20 with a fixed order value. Results come back
 * through setListData and onLoadFinished, which pass them to the adapter made in createAdapter. A
 * tap opens GPZDetailActivity with the tapped shop, and initViews calls onShown 100 ms after
 * setup.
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
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.SearchActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.Commonbean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GpzListFragment extends BaseListFragment<Commonbean> {

	private int type = -1;
	private GpzListViewAdapter listAdapter ;
	private boolean loaded = false;
	
	public static GpzListFragment newInstance(int type) {
		GpzListFragment mFmg = new GpzListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		mFmg.setArguments(args);
		return mFmg;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without a type in the arguments, getInt returns 0.
		type = getArguments().getInt("type");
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
					Intent intent = new Intent(context,
							GPZDetailActivity.class);
					intent.putExtra("type", 301);
					intent.putExtra("bean", (Commonbean) listAdapter.getItem(position - 1));
					startActivity(intent);
				}
			});
		}


		
		@Override
		public void initData() {
			
		}

		@Override
		public void initViews() {
			//手动加载一次 
			handler.postDelayed(new Runnable(){
				@Override
				public void run() {
					// Calls the onShown hook directly once the delay ends, not waiting for it to
					// be invoked when the fragment is shown.
					onShown();
				}
			},100);
		}
		

		private List<NameValuePair> buildParams(int pager) {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			// pageNo is the index the base class passes to loadData, and each page holds 20 shops.
			params.add(new BasicNameValuePair("pageNo", ""+pager));
			params.add(new BasicNameValuePair("pageSize", "20"));
			params.add(new BasicNameValuePair("order", "0,0"));
			return params;
		}

		@Override
		public boolean canLoadMore() {
			return true;
		}

		@Override
		public View createHeaderView() {
			return null;
		}

		@Override
		public View createView(LayoutInflater inflater, ViewGroup container) {
			return inflater.inflate(R.layout.common_pull_listview, container,false);
		}

		@Override
		public ListAdapter createAdapter(List<Commonbean> pageItems) {
			// pageItems is not used: the adapter gets rows only through setListData, so
			// listAdapter must exist here before any result arrives.
			listAdapter = new GpzListViewAdapter(context, 0, appContext);
			return listAdapter;
		}

		@Override
		public void loadData(Handler handler, int index, int successCode,
				List<Commonbean> items) {
			dataManager.getIndexMeishiShops(handler, items, buildParams(index), Commonbean.class, successCode);
		}

		@Override
		protected View createFooterView() {
			return null;
		}

		@Override
		public void setListData(List<Commonbean> items, boolean append) {
			listAdapter.addData(items, append);
		}

		@Override
		public void onLoadFinished(boolean noData) {
			listAdapter.clearData(noData);
		}

		@Override
		public Object getDefaultValue(){
			// Asking for the default value also opens SearchActivity with type 0, then returns the
			// base value unchanged.
			Intent intent = new Intent(context, SearchActivity.class);
			intent.putExtra("type", 0);
			startActivity(intent);
			return super.getDefaultValue();
		}
		
}
