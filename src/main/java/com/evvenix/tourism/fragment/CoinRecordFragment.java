/*
 * Shows the logged-in member's gold coin balance above a paged list of coin records, with
 * pull-to-refresh and load-more. The first onShown schedules one manual pull-to-refresh. onRefresh
 * requests page 0 and onLoadMore requests pageNo+1, and both reply through the handler field. The
 * handler puts the records into the adapter, updates pageNo, refreshes the balance from the member
 * in each reply, and shows a toast for empty or failed replies. Every result, success or failure,
 * stops both list indicators.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.MyGetCoinRecordListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.GoldRecord;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 金币明细记录
 */
public class CoinRecordFragment extends BaseFragment
		implements SingleLayoutListView.OnRefreshListener,SingleLayoutListView.OnLoadListener {
	private MyGetCoinRecordListAdapter recordAdapter;
	private SingleLayoutListView listView;//列表视图
	private TextView coinTextView;
	private boolean refreshScheduled;
	public int pageNo=0;
	/**
	 * 初始化Fragment
	 */
	public static CoinRecordFragment newInstance(BaseBean base) {
		return new CoinRecordFragment();
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		// The inflated view is kept in rootView, so the init calls run only on the first
		// onCreateView and later calls reuse the same view tree.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_my_jf, container, false);
			
			initViews();
			initCoinView();
			initData();
			initListeners();
		}
		// A reused rootView may still be attached to its old container, and adding a view that
		// already has a parent throws, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) rootView.getParent();
		if (parent != null) {
			parent.removeView(rootView);
		}

		return rootView;
	}
	/**
	 * 初始化界面参数
	 */
	public void initCoinView(){
		coinTextView=(TextView) rootView.findViewById(R.id.tv_coin);
		
		// This needs a logged-in member: a null member here would throw before any text is set.
		Member member=app.userInfo.getMember();
		String coins=member.getScore();
		
		// An empty score is shown as "0", so the label always shows a number.
		if(CommonUtils.mUtils.isEmptys(coins)){
			coins="0";
		}
		coinTextView.setText(resources.getString(R.string.txt_gold_coin, coins));
		initListView();
	}
	/**
	 * 初始化列表
	 */
	private void initListView(){
		listView=(SingleLayoutListView) rootView.findViewById(R.id.mListView);
		recordAdapter=new MyGetCoinRecordListAdapter(context);
		listView.setAdapter(recordAdapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);

		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}
	
	/**
	 * 懒加载数据
	 */
	@Override
	public void onShown() {
		// refreshScheduled is never reset, so only the first onShown on this instance triggers the
		// automatic refresh; the 100 ms delay posts it after the current message.
		if (!refreshScheduled) {
			refreshScheduled = true;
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
		// pageNo holds the last page that loaded with data. After a refresh it is 0, so this asks
		// for page 1; if page 1 comes back empty pageNo stays 0 and the next load-more asks for
		// page 1 again.
		requestManager.getMyScores(handler,
				buildParams(pageNo+1),GoldRecord.class, 202);
	}
	
	@Override
	public void onRefresh() {
		// 请求网络数据
		requestManager.getMyScores(handler,
				buildParams(0),GoldRecord.class, 201);
	}
	
	/**
	 * 构建请求参数
	 */
	private List<NameValuePair> buildParams(int pageNo) {
		// Each request asks for 20 records of the given page for the logged-in member.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// Reads the logged-in member, so buildParams needs userInfo to hold a member.
		params.add(new BasicNameValuePair("memberId", ""
				+ app.userInfo.getMember()
						.getId()));
		params.add(new BasicNameValuePair("pageNo", ""
				+ pageNo));
		params.add(new BasicNameValuePair("pageSize", ""
				+ "20"));
		
		
		return params;
	}
	private Handler handler=new Handler(new Handler.Callback(){

		@Override
		public boolean handleMessage(Message msg) {
			String msgTXT=null;
			
			// 201 and 202 are the request codes passed to getMyScores; 10, 12, 13 and 14 carry
			// failure or empty results.
			switch (msg.what) {
			case 202:// 加载更多
				GoldRecord goldRecord=(GoldRecord) msg.obj;
				updateMemberInfo(goldRecord.getMember());
				// An empty page is turned into a separate 13 message, so the "no data" toast is
				// shown when that message is handled.
				if(goldRecord.getList()==null||goldRecord.getList().size()<=0){
					handler.sendEmptyMessage(13);
				}else{
					recordAdapter.addData(goldRecord.getList(),true);
					// 代表成功获取下一页的数据
					pageNo++;
				}
				break;
			case 201:// 刷新
				GoldRecord goldRecord2=(GoldRecord) msg.obj;
				updateMemberInfo(goldRecord2.getMember());
				// On refresh the second argument is false; on load-more it is true. An empty
				// refresh reply leaves the existing records and pageNo as they were.
				if(recordAdapter!=null){
					
					if(goldRecord2.getList()==null||goldRecord2.getList().size()<=0){
						
						handler.sendEmptyMessage(13);
					}else{
						
						recordAdapter.addData(goldRecord2.getList(),false);
						// 初始化pageNo
						pageNo=0;
					}
				}
				break;
				
			case 12:
				msgTXT = resources.getString(R.string.request_fail);
				// arg1 carries the request code, so only a failed refresh (201) clears the list,
				// and a failed load-more keeps what is shown.
				if(msg.arg1==201){
					// 刷新失败，清除Adapter
					recordAdapter.clearData(true);
				}
				break;
			case 10:
				msgTXT = resources.getString(R.string.request_net_fail);
				break;

			case 13:
				msgTXT = resources.getString(R.string.request_null);
				break;
			case 14:
				msgTXT = resources.getString(R.string.request_json_fail);
				break;
			}
			// Stopping both indicators for every message means neither the pull header nor the
			// footer stays stuck, whichever request was running.
			if(listView!=null){
				listView.onRefreshComplete();// 下拉刷新完成
				listView.onLoadMoreComplete();// 加载更多完成
			}
			if (msgTXT != null) {
				MessageUtils.Utils.showTxt(context, msgTXT);
			}
			return false;
		}
		
	});
	/**
	 * 每次下载下来更新用户信息
	 * @param member
	 */
	public void updateMemberInfo(Member member){
		// A reply without a member leaves the balance, the stored user info and the saved login
		// JSON unchanged.
		if(member!=null){
			String coins=member.getScore();
			
			if(CommonUtils.mUtils.isEmptys(coins)){
				coins="0";
			}
			coinTextView.setText(resources.getString(R.string.txt_gold_coin, coins));
			// The reply's member replaces the one in app.userInfo and is written out with
			// saveLoginJson, so the rest of the app sees the new score.
			app.userInfo.setMember(member);
			LoginHelper.mHelp.saveLoginJson(context, app.userInfo);
		}
	}
	public void initViews() {
		
	}


	public void initData() {
		
	}


	public void initListeners() {
		
	}

}
