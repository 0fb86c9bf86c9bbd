/*
 * Shows the member's sign-in records in a paged pull-to-refresh list. The first onShown triggers a
 * manual pull after a 100 ms delay, and that pull leads to onRefresh. Refresh and load-more both
 * fill the shared records list through the request manager and report to handler with code 201 or
 * 202. The handler then replaces or appends the adapter rows and keeps page in step.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MySignRecordListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.SignBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class SignRecordFragment extends BaseFragment implements SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	public static SignRecordFragment newInstance(BaseBean bean){
		SignRecordFragment fragment = new SignRecordFragment();
		
		return fragment;
	}
	
	private SingleLayoutListView listView;
	/**
	 * Set on the first onShown, so the automatic pull happens only once per fragment instance.
	 */
	private boolean loaded;
	private MySignRecordListAdapter adapter;
	/**
	 * Last page number loaded. A refresh resets it to 0 and each successful load-more adds 1, so
	 * after two load-mores the next request asks for pageNo 3.
	 */
	public int page = 0;
	/**
	 * Filled by the request manager on each request and read by the handler when a success code
	 * arrives.
	 */
	private List<SignBean> records = new ArrayList<SignBean>();
	
	public void onBindViews(){
		
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	public void onPostInit(){
		
	}
	
	public void onSetupEvents(){
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Built once and reused; a reused view is detached from its previous parent before it is
		// returned.
		if(rootView == null){
			rootView = inflater.inflate(R.layout.common_pull_listview,container,false);
			onBindViews();
			initData();
			onPostInit();
			onSetupEvents();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if(parent != null){
			parent.removeView(rootView);
		}
		return rootView;
	}
	
	public void initData(){
		initListView();
	}
	
	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new MySignRecordListAdapter(context);
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		// Whether the list loads more on its own follows the app-wide autoLoadMore setting.
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}
	
	@Override
	public void onShown() {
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
	public void onLoadMore() {
		requestManager.getMySignList(handler, records, buildParams(page + 1),
				SignBean.class, 202);
	}

	@Override
	public void onRefresh() {
		requestManager.getMySignList(handler, records, buildParams(0),
				SignBean.class, 201);
	}

	private List<NameValuePair> buildParams(int loadPage) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", app.userInfo.getMember().getId() + ""));
		params.add(new BasicNameValuePair("pageNo", loadPage + ""));
		// Pages hold 20 records.
		params.add(new BasicNameValuePair("pageSize", "20"));
		return params;

	}
	
private Handler handler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			
			int arg = msg.what;
			String message = null;
			
			if(arg == 12) {
				// A failure tagged with the refresh code 201 also empties the list, while a failed
				// load-more keeps the rows.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				message = resources.getString(R.string.request_fail);
			}
			else if (arg == 10) {
				message = resources.getString(R.string.request_net_fail);
			}else if(arg == 13){
				message = resources.getString(R.string.request_null);
			}
			else if(arg == 14)
				message = resources.getString(R.string.request_json_fail);
			else if(arg == 201){
				if (adapter != null) adapter.addData(records, false);
				page =0;
			}else if(arg == 202){
				adapter.addData(records, true);
				page ++;
			}
			
			// Both indicators are finished after every message, whichever action started the
			// request.
			if(listView != null){
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			
			if (message != null) {
				MessageUtils.Utils.showTxt(context, message);  }
			return false;
		}
	});
}
