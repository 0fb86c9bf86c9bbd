/*
 * Shows the member's collected coupons in a pull-to-refresh list, fetching pages of ten through
 * the request manager and reacting to its replies in a single handler. onCreateView builds the
 * list and adapter only once, and onShown starts the first refresh automatically. Refresh and
 * load-more share one coupons list, and the handler hands it to the adapter. A confirmed
 * swipe-delete records the row in deletePosition. That row is removed only when the delete reply
 * reports success.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.adapter.MyCollectCouponsAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.external.swipe.SwipeConstants;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fragment listing the member's collected coupons; pages are loaded through
 * getMyCollectCoupons and rows can be swiped open and deleted.
 */
public class CollectCouponFragment extends BaseFragment implements
		PairCallback, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {

	private SingleLayoutListView listView;
	private MyCollectCouponsAdapter adapter;
	private List<CouponBean> coupons;
	private boolean refreshed;
	private int currentPosition = -1;

	/**
	 * Message codes handled here match the codes passed to getMyCollectCoupons and deleteCollectCoupon: 201 for
	 * refresh, 202 for load-more, 411/410 for delete success/failure.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// Whatever the reply, the loading dialog is dismissed and both list spinners are stopped,
		// so no request leaves the list stuck refreshing. Returning false lets the Handler still
		// run its own handleMessage.
		@Override
		public boolean handleMessage(Message msg) {
			String message = null;
			switch (msg.what) {
			case 10:
				message = "可能网络有异常";
				break;
			case 14:
				message = "解析数据异常！";
				break;
			case 13:
				// An empty result on a refresh clears the rows already shown. An empty result on
				// load-more keeps them.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				message = "已经到底了！";
				break;
			case 201:
				if (adapter != null) {
					adapter.addData(coupons, false);
				}
				// The page counter moves only on success. After a refresh index is 0, so the next
				// load-more asks for pageNo 1; if that succeeds index becomes 1 and the next asks
				// for 2. A network or parse failure leaves index unchanged, so retrying requests
				// the same page.
				index = 0;
				break;
			case 202:
				if (adapter != null) {
					adapter.addData(coupons, true);
				}
				index++;
				break;
			case 411:
				message = "删除成功";
				removeDeletedItem();
				break;
			case 410:
				message = "删除失败，请稍后重试！";
				break;
			}
			dismissLoadingDialog();
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (message != null) {
				MessageUtils.Utils.showTxt(context, message);
			}
			return false;
		}
	});

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view and its adapter are cached across view recreation, so the setup calls run
		// only on the first creation and loaded rows survive.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview, null);
			initViews();
			initData();
			setItemClickListener();
			initEvents();
		}
		ViewGroup parent = (ViewGroup) rootView.getParent(); // Fragment的onDestroyView() view依旧存在
		if (parent != null) {
			parent.removeView(rootView); // 重新运行的时候要从parent中删除。
		}
		return rootView;
	}

	public void initViews() {

	}

	public void initData() {
		coupons = new ArrayList<CouponBean>();
		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);
		adapter = new MyCollectCouponsAdapter(context);
		adapter.setmFragment(this);
		adapter.setMode(SwipeConstants.SwipeMode.Single);
		listView.setAdapter(adapter);
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(false);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);
	}

	public void setItemClickListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// List positions are one ahead of adapter positions, hence the minus one. A tap on
				// a row that is swiped open only closes it; a tap on a closed row opens the
				// coupon's detail screen with its coupon id.
				if (adapter.isOpen(position - 1)) {
					adapter.closeItem(position - 1);
				} else {
					Intent intent = new Intent(context,
							CouponDetailActivity.class);
					intent.putExtra("id", ((CouponBean) adapter.getItem(position - 1))
							.getCouponid());
					startActivity(intent);
				}
			}
		});
	}

	public void initEvents() {
	}

	@Override
	public void onLoadMore() {
		requestManager.getMyCollectCoupons(handler, coupons,
				buildParams(index + 1), CouponBean.class,
				202);
	}

	@Override
	public void onRefresh() {
		requestManager.getMyCollectCoupons(handler, coupons,
				buildParams(0), CouponBean.class,
				201);
	}

	/**
	 * pageNo is the zero-based page, with a fixed page size of 10. The member id comes from the
	 * logged-in user, so this must not run before the user info is set.
	 */
	private List<NameValuePair> buildParams(int index) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", app.userInfo.getMember()
				.getId() + ""));
		params.add(new BasicNameValuePair("pageNo", index + ""));
		params.add(new BasicNameValuePair("pageSize", 10 + ""));
		params.add(new BasicNameValuePair("searchType", "1"));
		return params;
	}

	@Override
	public void onShown() {
		super.onShown();
		// Only the first onShown triggers an automatic pull-to-refresh; the 50 ms delay lets the
		// list finish layout first.
		if (!refreshed) {
			refreshed = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 50);
		}
	}

	private int deletePosition;

	@Override
	public void onPairSelected(int id, int position) {
		if (progressDialog == null) {
			progressDialog = new LoadingDialog(context);
		}
		progressDialog.setMessage("删除数据中.....");
		progressDialog.show();
		// The id argument is used as the adapter position of the coupon. It is remembered here
		// because the success reply arrives later on the handler.
		deletePosition = id;
		CouponBean coupon = (CouponBean) adapter.getItem(id);
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("memberId", app.userInfo.getMember()
				.getId() + ""));
		list.add(new BasicNameValuePair("ticketIds", coupon.getCouponid() + ""));
		requestManager.deleteCollectCoupon(handler, list, 0);
	}

	private void removeDeletedItem() {
		// Resetting to -1 after removal stops a second success reply from removing another row.
		if (deletePosition >= 0) {
			adapter.remove(deletePosition);
			deletePosition = -1;
		}
	}
}
