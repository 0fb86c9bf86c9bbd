/*
 * Lists shops in pages of 10, filtered by an optional category code and, on the first load, by the
 * device coordinates. onRefresh first makes sure a location is available, and after that
 * everything funnels through the single Handler. Code 161 requests page 0 with result code 201,
 * and onLoadMore requests page index+1 with result code 202; those success codes replace or append
 * adapter rows and update index. The first onShown and each category pick trigger a delayed manual
 * refresh. A successful follow (code 411) sets focused, which makes onDestroyView send a local
 * broadcast.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.adapter.GpzListViewAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.Classtype_;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.listener.ClassTypeListener;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.LocationManager;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class GpzShopListFragment extends BaseFragment implements
		ClassTypeListener, SingleLayoutListView.OnRefreshListener, SingleLayoutListView.OnLoadListener {
	private SingleLayoutListView listView;
	private GpzListViewAdapter adapter = null;
	/**
	 * One list is passed to every getShops call; the handler hands it to the adapter on success
	 * codes 201 and 202.
	 */
	private List<Commonbean> dataList;
	/**
	 * Time of the last explicit location request; refreshes within three minutes of it reuse the
	 * stored coordinates.
	 */
	private long lastRefreshTime;
	/**
	 * Category code sent as cateId; when it is null or empty the parameter is omitted.
	 */
	private String cateId;
	private Classtype_ classType;
	/**
	 * Set on the first onShown so the automatic initial refresh runs only once.
	 */
	private boolean dataLoaded = false;
	/**
	 * Once set, onRefresh no longer takes the shortcut of loading straight from already known
	 * coordinates.
	 */
	private boolean locationRequested = false;
	private boolean locationPending = false;
	private Commonbean shopBean;
	/**
	 * Set when a follow succeeds and read in onDestroyView.
	 */
	private boolean focused;

	public static GpzShopListFragment newInstance() {
		return new GpzShopListFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// Views are inflated and wired only on the first call; later calls reuse the cached
		// rootView.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.common_pull_listview,
					container, false);
			initExtra();
			initData();
			initListener();
			initOther();
		}
		//缓存的rootView需要判断是否已经被加过parent，如果有parent需要从parent删除，要不然会发生这个rootview已经有parent的错误。
		ViewGroup parent = (ViewGroup)rootView.getParent();
		if(parent!=null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	/**
	 * Must run before initListener, because it creates the listView that initListener uses.
	 */
	public void initData() {
		dataList = new ArrayList<Commonbean>();

		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView.findViewById(R.id.mListView);

		adapter = new GpzListViewAdapter(context, GpzListViewAdapter.TYPE_GPZ,
				app);

		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setAdapter(adapter);
	}

	public void initListener() {
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(context,
						GPZDetailActivity.class);
				intent.putExtra("type", 301);
				// Positions are one ahead of adapter indices, so position 1 opens the item at
				// index 0; the detail screen receives type 301 and the shop.
				Commonbean shopBean = (Commonbean) adapter.getItem(position-1);
				intent.putExtra("bean", shopBean);

				startActivity(intent);
			}

		});
	}

	@Override
	public void onLoadMore() {
		// Requests the page after the last loaded one. Result code 202 makes the handler append
		// and increment index, so index 0 requests page 1 and becomes 1 on success.
		requestManager.getShops(handler, dataList,
				buildParams(index+1), Commonbean.class,
				202);
	}

	@Override
	public void onRefresh() {
		// Only the first refresh may skip locating: if either stored coordinate is non-zero, it
		// sends 161 at once to load page 0.
		if (!locationRequested) {
			locationRequested = true;
			if (app.currentLatitude != 0.0 || app.currentLongitude != 0.0) {
				handler.sendEmptyMessage(161);
				return;
			}
		}

		// Starts the location client with this handler, or, if it is already running, points the
		// app's handler at this one.
		if (!app.locationClient.isStarted()) {
			LocationManager.getInstance().startLocation(app,
					app.locationClient, handler);
		} else {
			app.handler = handler;
		}

		// 请求地理位置
		long currentTimeMillis = System.currentTimeMillis();
		// More than three minutes (180000 ms) since the last request asks for a new location;
		// otherwise page 0 is loaded at once. lastRefreshTime starts at 0, so the first pass
		// always requests.
		if (currentTimeMillis - lastRefreshTime > 3 * 60 * 1000) {
			lastRefreshTime = currentTimeMillis;
			LocationManager.getInstance().requestLocation(
					app.locationClient, true);
		} else {
			handler.sendEmptyMessage(161);
		}
	}

	private List<NameValuePair> buildParams(int pageNo) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("pageNo", "" + pageNo));
		params.add(new BasicNameValuePair("pageSize", "10"));
		if (!TextUtils.isEmpty(cateId)) {
			params.add(new BasicNameValuePair("cateId", cateId));
		}
		// Coordinates are sent only once after a location is set pending, and the flag is cleared
		// here. Later pages and refreshes go without them until onShown sets it again.
		if (locationPending) {
			locationPending = false;
			params.add(new BasicNameValuePair("longitude", ""
					+ app.currentLongitude));
			params.add(new BasicNameValuePair("latitude", ""
					+ app.currentLatitude));
		}
		return params;
	}

	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String toastMsg = null;
			switch (msg.what) {
				case 161:
					// 加载第一页
					requestManager.getShops(handler, dataList,
							buildParams(0), Commonbean.class,
							201);
					break;
				// First page loaded: rows are replaced and index is reset to 0, so onLoadMore next
				// asks for page 1.
				case 201:
					if (adapter != null)
						adapter.addData(dataList, false);

					index = 0;
					break;
				// A further page loaded: rows are appended and index advances to the page just
				// fetched.
				case 202:
					if (adapter != null)
						adapter.addData(dataList, true);

					index++;
					break;
				case 10:
					toastMsg = "可能网络有异常";
					break;
				case 14:
					toastMsg = "解析数据异常！";
					break;
				// The adapter is cleared only when arg1 carries the first-page code 201; for a
				// later page only the toast is shown.
				case 13:
					if (msg.arg1 == 201) {
						adapter.clearData(true);
					}
					toastMsg = "已经到底了！";
					break;
				case 410:
					toastMsg = "或已关注！";
					break;
				case 411:
					focused = true;
					if (shopBean != null) {
						postTypeRecordById(null, ActionType.ACION_SHOP_FOCUS, shopBean.getId());
						postBrowseRecord(null, 34, shopBean.getShopName(), shopBean.getId());
					}
					toastMsg = "关注成功！";
					break;
				default:
					break;
			}

			if (toastMsg != null) {
				MessageUtils.Utils.showTxt(context, toastMsg);
			}

			// 161 only starts a request, so the refresh and load-more indicators stay active until
			// a result code arrives; every other message ends both.
			if (msg.what == 161) {
				return false;
			}

			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			return false;
		}
	});

	@Override
	public void onShown() {
		super.onShown();
		// Runs once per fragment: it marks the coordinates for the next request and, after 100 ms,
		// starts a manual refresh of the list.
		if(!dataLoaded) {
			dataLoaded = true;
			locationPending = true;
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					listView.pull2RefreshManually();
				}
			}, 100);
		}
	}

	public void initExtra() {
	}

	public void initOther() {
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// 广播，关注
		if (focused) {
			// Sent on every view teardown after a follow has succeeded; focused is not reset here.
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
		}
	}

	@Override
	public void onClassTypeSelected(int chooseType, String city,
									int type, Classtype_ classType2) {
		this.classType = classType2;
		// A c text other than 全部 uses the c code. A c text of 全部 falls back to the f text, where
		// 全部 clears cateId and any other f text uses the f code. An empty c text or f text leaves
		// cateId as it was.
		if (!CommonUtils.mUtils.isEmptys(classType.getCategray_c_txt())) {
			if (classType.getCategray_c_txt().equals("全部")) {
				if(!CommonUtils.mUtils.isEmptys(classType.getCategray_f_txt())) {
					if (classType.getCategray_f_txt().equals("全部")) {
						cateId = "";
					} else {
						cateId = "" + classType.getCategrayCode_f();
					}
				}
			} else {
				cateId = "" + classType.getCategrayCode_c();
			}
		}

		// After 100 ms, scrolls to the top and starts a manual refresh so the list reloads with
		// the new cateId.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.setSelection(0);
				listView.pull2RefreshManually();
			}
		}, 100);
	}

	@Override
	public Classtype_ getClassType() {
		// Always returns a Classtype_ with type 1, creating one on the first call and overwriting
		// the type of a stored one.
		if (classType == null) {
			classType = new Classtype_();
			classType.setType(1);
		} else {
			classType.setType(1);
		}
		return classType;
	}

}
