/*
 * Lists the user's activities in a pull-to-refresh list that reloads or pages through results. A
 * cached root view is wired once to a list, an adapter and a static handler, and the handler
 * shares the fragment's items list. Refresh and load-more give that handler and list to
 * requestManager with code 201 or 202. Message 201 replaces the adapter data, message 202 appends
 * to it, and codes 10, 13 and 14 show a toast. Either way, the handler then ends both list
 * indicators. The first onShown posts one automatic pull-to-refresh.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MyActivityListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class MyActivityFragment extends BaseFragment implements 
	SingleLayoutListView.OnRefreshListener,
	SingleLayoutListView.OnLoadListener{

	private boolean autoRefreshed;
	private SingleLayoutListView listView;
	private MyActivityListAdapter adapter;
	private List<ActivityBean> items;
	
	private MyActivityHandler handler = null;
	private int type = -1;
	
	public static MyActivityFragment newInstance(int type) {
		MyActivityFragment fragment = new MyActivityFragment();
		
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		type = getArguments().getInt("type");
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Setup runs only while rootView is null, so a view requested again keeps its existing
		// list, adapter and handler.
		if(rootView == null) {
			// The layout is inflated without a parent, so layout attributes on its root element
			// are not applied.
			rootView = inflater.inflate(R.layout.common_pull_listview, null);
	    	
			initViews();
			initComponents();
			initItemClick();
			initListeners();
		}
        
        //缓存的rootView需要判断是否已经被加过parent
		//如果有parent需要从parent删除，要不会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup)rootView.getParent();
        if(parent != null){
            parent.removeView(rootView);
        }
        
		return rootView;
	}
	
	public void initViews() {
		
	}

	public void initComponents() {
		items = new ArrayList<ActivityBean>();
		initListView();
		// The handler is created after initListView so it captures non-null adapter and list
		// references, plus the same items list passed to every load request.
		handler = new MyActivityHandler(getActivity(), adapter, listView, items);
	}

	public void initListeners() {
		
	}
	
	public void initItemClick() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			// The adapter is read at position minus one, so a tap at position 3 opens adapter item
			// 2.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Rows are activities, so a tap opens the activity's detail page.
				openActivityDetail((ActivityBean) adapter.getItem(position - 1));
			}
			
		});
	}
	
	
	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new MyActivityListAdapter(context, 1);
		listView.setAdapter(adapter);
		
		listView.setCanLoadMore(true);
        listView.setCanRefresh(true);
        listView.setAutoLoadMore(app.autoLoadMore);
	    
		listView.setOnRefreshListener(this);
    	listView.setOnLoadListener(this);
	}
	
	@Override
	public void onLoadMore() {
		requestManager.loadMockActivities(handler, items, 202,null);
	}

	@Override
	public void onRefresh() {
		// Tag 201 marks a full reload: the matching message replaces the adapter rows and sets
		// pageIndex back to 0. Tag 202 in onLoadMore appends and adds one to pageIndex.
		requestManager.loadMockActivities(handler, items, 201,null);
		
	}

	
	@Override
	public void onShown() {
		super.onShown();
		// refresh automatically the first time only
		if(!autoRefreshed) {
			// Setting the flag first means only the first onShown schedules the 50 ms delayed
			// manual pull.
			autoRefreshed = true;
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 50);
		}
	}

	
	static class MyActivityHandler extends Handler {
		/**
		 * The activity is kept through a weak reference; the list view, adapter and items are held
		 * directly.
		 */
		WeakReference<FragmentActivity> activityRef;
		
		private SingleLayoutListView listView;
		private MyActivityListAdapter adapter = null;
        
		private List<ActivityBean> items;
		
		public int pageIndex = 0;
		
		public MyActivityHandler(FragmentActivity activity,
				MyActivityListAdapter adapter, 
				SingleLayoutListView listView,
				List<ActivityBean> items) {
			
			activityRef = new WeakReference<FragmentActivity>(activity);
			this.adapter = adapter;
			this.listView = listView;
			this.items = items;
		}
		
		@Override
		public void handleMessage(Message msg) {
			String toastStr = null;
			switch(msg.what) {
			case 10:
				toastStr = "可能网络有异常";
				break;
			case 14:
				toastStr = "解析数据异常！";
				break;
			case 13:
				// Code 13 empties the adapter only for a fresh load (arg1 201), so an append that
				// finds nothing keeps the rows already shown.
				if(msg.arg1 == 201) {
					adapter.clearData(true);
				}
				toastStr = "已经到底了！";
				break;
			case 201:
				if(adapter != null) {
					adapter.addData(items, false);
				}
				pageIndex = 0;
				break;
			case 202:
				if(adapter != null) {
					adapter.addData(items, true);
				}
				pageIndex ++;
				break;
			}
			
			
			// This runs for every message code, so an error also stops whichever indicator is
			// spinning.
			if(listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			
			if(toastStr != null) {
				MessageUtils.Utils.showTxt(activityRef.get(), toastStr);
			}
		}
		
	}
}
