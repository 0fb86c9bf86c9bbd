/*
 * Searches shops by keyword into a pull-to-refresh list and lets the user focus a shop. A refresh
 * first makes sure a location fix is being obtained. Message 161 then runs a page-0 search tagged
 * 201, while load-more asks for the next page tagged 202. The handler replaces or appends the
 * adapter data from the shared beans list and tracks the page in index. onShownWith stores the
 * keyword and triggers refreshes, and onPairSelected sends a focus request for a row. A 411 reply
 * sets focusChanged, so that onDestroyView sends a local broadcast.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * GPZ
 *
 */
public class ShopListFragment4  extends BaseFragment implements
		PairCallback,
		SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadListener {

	/**
	 * Data
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			String toastStr = null;
			// Adapter, beans, keyword and list are read when a message arrives, not when the
			// callback is built. That is why this field initializer can use fields assigned later
			// in initData.
			switch(msg.what) {
				case 10:
					toastStr = "可能网络有异常";
					break;
				case 14:
					toastStr = "解析数据异常！";
					break;
				case 13:
					// Code 13 clears the rows only for a fresh load (arg1 201); after an append
					// the old rows stay.
					if(msg.arg1 == 201) {
						adapter.clearData(true);
					}
					toastStr = "已经到底了！";
					break;					
				case 410:
					toastStr = "或已关注！";
					break;
				case 411://关注
					focusChanged = true;
					// selectedShop is set by buildFocusParams when the focus request is sent; the
					// null check covers a 411 arriving before any row was chosen.
					if(selectedShop != null) {
						//统计：关注;
						postTypeRecordById(null, ActionType.ACION_SHOP_FOCUS, selectedShop.getId());
						//记录：关注
						postBrowseRecord(null, 34,
								selectedShop.getShopName(), selectedShop.getId());
					}
					
					toastStr = "关注成功！";
					break;
				
				case 161:
					// This returns straight away and skips the toast and indicator completion
					// below, so the refresh indicator stays up until a later message ends it.
					requestManager.search(handler, beans, buildPageParams(0)
							,Commonbean.class, 201);
					return false;
					
				case 201://new list
					if(adapter != null) {
						adapter.addData(beans, false);
					}
					index = 0;
					
					break;
				case 202://append
					if(adapter != null) {
						adapter.addData(beans, true);
					}
					// A refresh leaves index at 0, so onLoadMore asks for pageNo 1. After two
					// appends index is 2 and the next request is pageNo 3.
					index ++;
					
					break;
				default:
					break;
			}
			
			if(toastStr != null) {
				MessageUtils.Utils.showTxt(context, toastStr);
			}
			
			if(listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}

			return false;
		}
	});
	private List<Commonbean> beans;
	private GpzListViewAdapter adapter = null;
	 //auto refresh after initInflate
    private boolean initialRequested = false;
    
    private String keyword = null;

    private long lastLoadTime;
    
    public static ShopListFragment4 newInstance() {
		ShopListFragment4 fragment = new ShopListFragment4();
		
		return fragment;
	}
    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, container, false);
	    	
			initViews();
			initData();
			initListeners();
			initExtras();				
		}
        
        //缓存的rootView需要判断是否已经被加过parent
		//如果有parent需要从parent删除，要不会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        
		return rootView;
	}
	
	
	public void initData() {
		beans = new ArrayList<Commonbean>();
		initListView();
	}
	
	private SingleLayoutListView listView;
	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new GpzListViewAdapter(context, 0,app);
		
		listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(app.autoLoadMore);
        listView.setAdapter(adapter);
		
	}
	
	
	public void initViews() {
		
	}
	
	
	public void initExtras() {
		
	}
	
	
	
	public void initListeners() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				// The detail screen gets type 301 and the tapped bean; the position is shifted
				// down by one before reading the adapter.
				Intent intent = new Intent(context, GPZDetailActivity.class);
				intent.putExtra("type", 301);
				intent.putExtra("bean", 
						(Commonbean)adapter.getItem(pos - 1)
						);
				startActivity(intent);
			}
			
		});
	}
	
	@Override
	public void onLoadMore() {
		requestManager.search(handler, beans, buildPageParams(index + 1)
				,Commonbean.class, 202);
	}

	@Override
	public void onRefresh() {
		//auto refresh once after init
		if(!initialRequested) {
			initialRequested = true;
			// If a fix is already on hand, the very first refresh searches at once. lastLoadTime
			// stays 0, so the next refresh still requests a new location.
			if(app.currentLatitude != 0 || app.currentLongitude != 0) {
				handler.sendEmptyMessage(161);
        		return;
			}
		}
		// A stopped location client is started with this handler; a running one instead gets this
		// handler installed as app.handler.
		if (!app.locationClient.isStarted()) {
			LocationManager.getInstance().startLocation(app,
					app.locationClient, handler);
		} else {
			app.handler = handler;
		}
		long curTime = System.currentTimeMillis();
		// Location is requested at most once per 180000 ms (three minutes). For example, refreshes
		// at t and t+60 s give one location request and then a direct 161 search. Because
		// lastLoadTime starts at 0, the first check passes.
		if(curTime - lastLoadTime > 180000L) {
			lastLoadTime = curTime;
			//获取地理位置
			LocationManager.getInstance().requestLocation(
					app.locationClient, true);
		}
		else {
			handler.sendEmptyMessage(161);
		}
	}

	
	
	private List<NameValuePair> buildPageParams(int pageNoInt) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("pageNo", "" + pageNoInt));
		// Pages hold 10 results; keyword is still null if onShownWith has not yet run.
		params.add(new BasicNameValuePair("pageSize", "10"));
		params.add(new BasicNameValuePair("type", "1"));
		params.add(new BasicNameValuePair("searchKeyword", keyword));
		
		return params;
	}

	private long lastSearchTime;
	@Override
	public void onShownWith(String text) {
		// The same keyword, ignoring case, refreshes again only if more than three minutes have
		// passed since the last search. A new keyword is stored and refreshed after 100 ms, and
		// lastSearchTime is stamped when that refresh starts.
		if(keyword != null && text.equalsIgnoreCase(keyword)) {
			long curTime = System.currentTimeMillis();
			if(curTime - lastSearchTime > 180000L) {
				lastSearchTime = curTime;
				handler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						listView.pull2RefreshManually();
					}
				}, 100);
			}
		}
		else {
			keyword = text;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					lastSearchTime = System.currentTimeMillis();
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}
	
	
	/**
	 * focus
	 * 
	 */
	
	@Override
	public void onPairSelected(int pos, int state) {
		//关注
		requestManager.focusShop(handler, buildFocusParams(pos), 201);
		
	}

	private Commonbean selectedShop;
	private boolean focusChanged;
	
	private List<NameValuePair> buildFocusParams(int pos) {
		// The chosen row is kept so the 411 branch can record its id and name. Unlike the item
		// click, pos indexes the adapter without subtracting one.
		selectedShop = (Commonbean) adapter.getItem(pos);
		List<NameValuePair> params = new ArrayList<NameValuePair>();	
		params.add(new BasicNameValuePair("shopId", 
				"" + ((Commonbean) adapter.getItem(pos)).getId()));//shopId
		params.add(new BasicNameValuePair("memberId",//memberId
				"" + app.userInfo.getMember().getId()));
		
		return params;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		//更新关注
		if(focusChanged) {
			// focusChanged is never cleared, so after one successful focus every later
			// onDestroyView sends this local broadcast.
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
    
}
