/*
 * Lists the shops the member follows, with pull-to-refresh, manual load-more and
 * swipe-to-unfollow. On the first refresh with cached coordinates, message 161 is posted at once;
 * otherwise the location client is started, or re-pointed, with this fragment's handler. Message
 * 161 requests page 0, and its success code 201 replaces the rows; load-more requests index+1, and
 * its code 202 appends them and advances index. When an unfollow succeeds, the stored row is
 * removed and the fragment is flagged, so a local focus broadcast is sent when its view is
 * destroyed. Only type 101 loads anything or opens details.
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
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.MySwipeFocusGpzAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class FocusShopFragment extends BaseFragment implements
		PairCallback, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	/**
	 * Read from the arguments in onCreate. Refresh, load-more and item clicks do work only when it
	 * is 101.
	 */
	private int type = -1;
	
	/**
	 * Shared buffer that the request manager fills and the handler then passes to the adapter.
	 */
	private List<Commonbean> beans;
	private SingleLayoutListView listView;
	/**
	 * Guards the first refresh in both onRefresh and onShown, so whichever of the two runs first
	 * uses it up.
	 */
	private boolean loaded;
	private MySwipeFocusGpzAdapter adapter;
	
	private int removePosition = -1;
	/**
	 * Set once any unfollow succeeds, and checked in onDestroyView to decide whether to broadcast.
	 */
	private boolean removed = false;
		
	private BroadcastReceiver  focusReceiver= new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction() == "com.zmy.lysm.action.focus") {
				onRefresh();
				return;
			}
		}
	};
	
	public static FocusShopFragment newInstance(int type){
		FocusShopFragment fragment = new FocusShopFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		type = bundle.getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is built once and reused when the view is recreated, so the setup calls
		// run only the first time.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, null);
			onSetupViews();
			initData();
			setupItemClick();
			startInitialRefresh();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A reused view may still be attached to its old container, and Android rejects adding a
		// view that already has a parent, so it is detached first.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	public void initData(){
		beans = new ArrayList<Commonbean>();
		initListView();
	}
	
	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter =new MySwipeFocusGpzAdapter(context);
		adapter.setmFragment(this);
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(false);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}
	
	public void setupItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (adapter.isOpen(position-1)) adapter.closeItem(position-1);
				else {
					Intent intent=null;
					if (type == 101) {
						intent=new Intent(context,GPZDetailActivity.class);
						intent.putExtra("type", 301);
						intent.putExtra("bean", (Commonbean) adapter.getItem(position-1));
					}
					
					if(intent!=null)  startActivity(intent);
				}
			}
		});
	}
	
	public void startInitialRefresh(){
		// Both the first refresh and the receiver registration run 100 ms after the first view
		// creation, so focus broadcasts sent before then are not received.
		handler.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				listView.pull2RefreshManually();
				registerFocusReceiver();
			}
		}, 100);
	}
	
	private void registerFocusReceiver(){
		IntentFilter f = new IntentFilter();
		f.addAction("com.zmy.lysm.action.focus");
		LocalBroadcastManager.getInstance(context).registerReceiver(focusReceiver, f);
	}

	@Override
	public void onLoadMore() {
		// index holds the last page loaded, so right after a refresh (index 0) this asks for
		// pageNo 1 with success code 202.
		if (type == 101)  requestManager.getFocusShops(handler, beans, buildParams(index+1), Commonbean.class, 202);
	}

	@Override
	public void onRefresh() {
		if (type == 101) {
			// Cached coordinates are used only on the first refresh. Because loaded is then true,
			// every later refresh goes through the location client.
			if (!loaded) {
				loaded = true;
				// a known position is used directly, otherwise locate first
				if(app.currentLatitude!=0||app.currentLongitude!=0)
				{
					handler.sendEmptyMessage(161);	
					return;
				}
				
			}
			// An idle client is started with this handler. A running one is left alone, and
			// app.handler is pointed at this fragment's handler instead.
			if (!app.locationClient.isStarted()) LocationManager.getInstance().startLocation(app, app.locationClient, handler);
			else app.handler = handler;
			LocationManager.getInstance().requestLocation(app.locationClient, true);
		}
	}
	
	private List<NameValuePair> buildParams(int loadIndex){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("pageNo", loadIndex+""));
		// Pages here hold 10 rows, half the size used by the other lists.
		params.add(new BasicNameValuePair("pageSize", "10"));
		params.add(new BasicNameValuePair("memberId", app.userInfo.getMember().getId()+""));
		
		return params;
	}
	
	private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			int arg = msg.what;
			String message = null;
			// A successful unfollow removes the row saved by onPairSelected and enables the
			// broadcast in onDestroyView.
			if (arg == 8) {   // 取消关注
				message = "取消关注成功";
				removed = true;
				removeDeletedItem();
			} else if (arg == 9) {
				message = "取消失败，请重试！";
			} else if (arg == 10) {
				message = "可能网络有异常";
			} else if(arg == 12)
				message = "网络数据有异常";
			else if(arg == 13){
				// An empty reply tagged with the refresh code 201 clears the rows, while an empty
				// load-more keeps them.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				message = "已经到底了！";
			}
			else if(arg == 14)
				message = "解析数据异常！";
			else if(arg == 161) {
				// Issues the first-page request; its success arrives as 201.
				requestManager.getFocusShops(handler, beans, buildParams(0), Commonbean.class, 201);
			} else if(arg == 201){
				if (adapter != null) adapter.addData(beans, false);
				// Resets paging, so the next load-more asks for page 1.
				index =0;
			}else if(arg == 202){
				if (adapter != null) adapter.addData(beans, true);
				index++;
			}
			String tempMsg = message;
			if (tempMsg != null) {
				MessageUtils.Utils.showTxt(context, tempMsg);
			}	
			// Message 161 only starts a request, so the pull indicators stay active until that
			// request's reply arrives.
			if (arg != 161) {
				if(listView != null){
					listView.onRefreshComplete();
					listView.onLoadMoreComplete();
				}
			}
			return false;
		}
	});
	
	@Override
	public void onShown() {
		super.onShown();
		// Shares the loaded flag with onRefresh, so this automatic pull happens only if no refresh
		// has run yet.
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
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// This fragment's own focusReceiver is still registered at this point, so it also reloads
		// on the broadcast.
		if (removed) {
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registration made in startInitialRefresh.
		LocalBroadcastManager.getInstance(context).unregisterReceiver(focusReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onPairSelected(int position, int item) {
		// Kept until the cancel reply arrives. Code 8 removes the row; other codes leave the
		// position set.
		removePosition = position;
		Commonbean bean = (Commonbean) adapter.getItem(position);
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId",app.userInfo.getMember().getId()+""));
		params.add(new BasicNameValuePair("shopIds", bean.getId()+""));
		// Uses the position as given, without the one-row shift applied to clicks.
		requestManager.cancelFocusShop(handler, params, 11);
	}
	
	public void removeDeletedItem(){
		if (removePosition != -1) {
			adapter.removeItem(removePosition);
			removePosition = -1;
		}
	}
	public void onSetupViews(){};
}
