/*
 * Shows the member's collected events in a swipe list driven by BaseListFragment. The base class
 * calls loadData for each page and hands the results back through setListData and onLoadFinished.
 * Tapping a row that is swiped open closes it, and tapping a closed row opens the event's detail
 * screen. Deleting a swiped row cancels the collection through deleteHandler, which removes the
 * row only on the success code and always ends the list's indicators.
 */
package com.evvenix.tourism.fragment;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.adapter.MyCollectTCEventAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.external.swipe.SwipeConstants.SwipeMode;
import com.evvenix.tourism.listener.PairCallback;
import static com.evvenix.tourism.util.MessageUtils.Utils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class CollectedEventsFragment extends
		BaseListFragment<ActivityBean> implements PairCallback {

	@Override
	public void initData() {
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	private MyCollectTCEventAdapter listAdapter;

	@Override
	public void initViews() {
	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

							@Override
							public void onItemClick(AdapterView<?> parent,
													View view, int position, long id) {
				// Every adapter call here uses position - 1, so the first reported row maps to
				// adapter item 0. A row that is swiped open is closed by the tap instead of
				// opening its detail.
				if (listAdapter.isOpen(position - 1)) {
					listAdapter.closeItem(position - 1);
				} else {
					showLoading("pos---" + (position - 1));
					ActivityBean bean = (ActivityBean) listAdapter.getItem(position - 1);
					// The detail screen receives type 1, the event title and the bean itself.
					if (bean != null) {
						openDetail(FragmentManagerActivity_Btn_three.class, 1, bean
								.getTitle(), bean);
					}
				}
							}

						});
	}

	/*
	 * 删除事件
	 */
	private int deletePosition;

	@Override
	public void onPairSelected(int position, int childPosition) {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		loadingDialog.setMessage("删除数据中.....");
		loadingDialog.show();
		// The row is removed only when deleteHandler receives Flag_delete_success, so a failed request
		// leaves the list unchanged.
		deletePosition = position;

		requestDelete((ActivityBean) listAdapter.getItem(position));
	}

	/**
	 * Cancels the collection of one event: eventIds holds a single id and type is sent as 0.
	 */
	private void requestDelete(ActivityBean bean) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember()
				.getId() + ""));
		params.add(new BasicNameValuePair("eventIds", bean.getId() + ""));
		params.add(new BasicNameValuePair("type", 0 + ""));
		dataManager.cancelCollectEvent(deleteHandler, params);
	}

	/**
	 * Must differ from the list codes 10, 12, 13, 14 that deleteHandler also handles.
	 */
	private static final int Flag_delete_success = 8;
	private static final int Flag_delete_fail = 9;

	private void removeDeletedItem() {
		// Reset to -1 after removal so a repeated success message cannot remove another row.
		if (deletePosition >= 0) {
			listAdapter.remove(deletePosition);
			deletePosition = -1;
		}
	}

	private Handler deleteHandler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String toastText = null;
			// Codes 10 and 12 both show the same network-error text.
			switch (msg.what) {
				case 10:
					toastText = "可能网络有异常";
					break;
				case 12:
					toastText = "可能网络有异常";
					break;
				case 13:
					if (msg.arg1 == 201) {
						listAdapter.clearData(true);
					}
					toastText = "已经到底了！";
					break;

				case 14:
					toastText = "解析数据异常！";
					break;
				case Flag_delete_success:
					toastText = "删除成功";
					removeDeletedItem();
					break;
				case Flag_delete_fail:
					toastText = "删除失败，请稍后重试！";
					break;
				default:
					break;
			}
			// This runs for every code, so a failed delete also dismisses the dialog and stops
			// both pull indicators.
			dismissDialog();
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (toastText != null) {
				Utils.showTxt(context, toastText);
			}
			return false;
		}
	});

	@Override
	public View createView(LayoutInflater layoutInflater, ViewGroup container) {
		return layoutInflater.inflate(R.layout.common_pull_listview, container, false);
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public ListAdapter createAdapter(List<ActivityBean> dataList) {
		// listAdapter is assigned only here, and the click, delete and data methods all use it, so
		// they depend on this having run first. The dataList argument is not used.
		listAdapter = new MyCollectTCEventAdapter(context);
		listAdapter.setmFragment(this);
		listAdapter.setMode(SwipeMode.Single);
		return listAdapter;
	}

	@Override
	public void loadData(Handler handler, int pageNo, int successCode, List<ActivityBean> dataList) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
		params.add(new BasicNameValuePair("pageNo", "" + pageNo));
		// Each page holds 20 items and memEventStatus is fixed at 0. Handler and successCode come
		// from the caller, so the base class decides how the result is handled.
		params.add(new BasicNameValuePair("pageSize", "20"));
		params.add(new BasicNameValuePair("memEventStatus", "0"));
		dataManager.getMyEvents(handler, dataList, params, ActivityBean.class, successCode);
	}

	@Override
	public void setListData(List<ActivityBean> dataList, boolean append) {
		listAdapter.addData(dataList, append);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		// noData is passed straight on as the flag for clearData.
		listAdapter.clearData(noData);
	}

}
