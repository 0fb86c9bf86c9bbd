/*
 * Shows the member's collected goods as a paged, swipeable list and lets the user delete an entry.
 * The base list fragment calls loadData to fetch a page, setListData to hand the rows to the
 * adapter, and onLoadFinished afterwards. A tap either closes an open swipe row or opens the
 * detail screen. A delete goes through onPairSelected, which shows a loading dialog, stores the
 * position and sends a request whose reply is handled by deleteHandler. Only a success reply
 * removes the stored row.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.adapter.MyCollectGoodsAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.external.swipe.SwipeConstants;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectGoodsFragment extends BaseListFragment<Commonbean> implements PairCallback {

	private MyCollectGoodsAdapter adapter;
	/**
	 * Position of the row awaiting a delete reply. removeItem resets it to -1 after use, so a
	 * later reply cannot remove a second row.
	 */
	private int deletePosition;
	
	@Override
	public void initViews() {
		
	}
	
	@Override
	public void initData() {
		
	}
	
	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The list view position is shifted down by one before it reaches the adapter, so
				// tapping position 3 acts on adapter item 2. When that row is swiped open, the tap
				// only closes it and does not open the detail screen.
				if (adapter.isOpen(position-1)) adapter.closeItem(position-1);
				else {
					Intent intent = new Intent(context,ProduceDetailActivity.class);
					// The whole bean is passed under the "bean" extra for the detail screen.
					intent.putExtra("bean", (Commonbean) adapter.getItem(position-1));
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onPairSelected(int position, int arg1) {
		// The dialog is created once and reused for later deletes.
		if (loadingDialog == null) loadingDialog = new LoadingDialog(context);
		loadingDialog.setMessage("删除数据中.....");
		loadingDialog.show();
		// Must be stored before the request is sent, because removeItem uses it to pick the row to
		// drop when the success reply arrives.
		deletePosition = position;
		requestDelete((Commonbean) adapter.getItem(position));
	}
	
	private void requestDelete(Commonbean bean){
		List<NameValuePair> params =  new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", Integer.toString(appContext.userInfo.getMember().getId())));
		params.add(new BasicNameValuePair("goodsIds", Integer.toString(bean.getId())));
		
		// Replies go to deleteHandler, not to the list-loading handler.
		dataManager.deleteCollectGoods(deleteHandler, params, 11);
	}
	
	private Handler deleteHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
			// Stays null for unlisted codes, so nothing is shown for them, but the dialog is still
			// dismissed.
			String title = null;
			switch (msg.what) {
			case 13 :
				title = "已经到底了！";
				break;
			case 12 :
				title = "可能网络有异常";
				break;
			case 10 :
				title = "可能网络有异常";
				break;
			case 14 :
				title = "解析数据异常！";
				break;
			case 411 : 
				title = "删除成功";
				// Only code 411 removes the row. Code 410 and the network or parse codes leave the
				// list unchanged.
				removeItem();
				break;
			case 410 :
				title = "删除失败，请稍后重试！";
				break;
			default :
				break;
			}
			// Runs for every message, so the dialog shown by onPairSelected is closed whatever the
			// reply.
			dismissDialog();
			if (title!= null) MessageUtils.Utils.showTxt(context, title);
			return false;
		}
	});
	
	private void removeItem(){
		// Skips the removal once the position has been reset to -1.
		if (deletePosition >=0 ) {
			adapter.remove(deletePosition);
			deletePosition = -1;
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return layoutInflater.inflate(R.layout.common_pull_listview, container, false);
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public ListAdapter createAdapter(List<Commonbean> list) {
		adapter = new MyCollectGoodsAdapter(context);
		adapter.setmFragment(this);
		adapter.setMode(SwipeConstants.SwipeMode.Single);
		return adapter;
	}

	@Override
	public void loadData(Handler mHandler, int index, int successCode, List<Commonbean> list) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId",""+appContext.userInfo.getMember().getId()));
		params.add(new BasicNameValuePair("pageNo",""+index));
		// Page size is fixed at 20, and searchType is always sent as 3.
		params.add(new BasicNameValuePair("pageSize","20"));
		params.add(new BasicNameValuePair("searchType","3"));

		// The reply is filled into list and reported to mHandler with successCode, so the base
		// class decides how to handle it.
		dataManager.requestByName(mHandler, "myCollectGoods", list, params, Commonbean.class, null, successCode);
	}

	@Override
	public void setListData(List<Commonbean> list, boolean isLoadMore) {
		// isLoadMore is passed straight through, so the adapter decides whether to append or
		// replace.
		adapter.addData(list, isLoadMore);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		// Whether to clear the rows is decided by the adapter from the noData flag.
		adapter.clearData(noData);
	}

	@Override
	public boolean canLoadMore() {
		// Paging stays enabled no matter how many rows the last page returned.
		return true;
	}
	
}
