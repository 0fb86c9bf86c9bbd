/*
 * Shows the invites sent to the current member as a paged list of swipeable rows, each offering
 * delete or accept. A row action calls onPairSelected, which records the row, shows a loading
 * dialog and sends either the delete (request code 11) or the accept (code 8). inviteActionHandler
 * receives the result, uses arg1 to pick the wording, removes the recorded row on code 411, and
 * dismisses the dialog. The rows come from loadData, setListData and onLoadFinished, all working
 * through the adapter made in createAdapter.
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
import com.evvenix.tourism.adapter.MySwipeInviteListAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.InviteBean;
import com.evvenix.tourism.external.swipe.SwipeConstants.SwipeMode;
import com.evvenix.tourism.listener.PairCallback;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged list of invites with swipe rows; the row actions come back through onPairSelected, which
 * sends a delete or an accept request whose result arrives on inviteActionHandler.
 */
public class InviteListFragment extends BaseListFragment<InviteBean> implements
		PairCallback {

	private MySwipeInviteListAdapter inviteAdapter;

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// Inflates with the inherited layoutInflater field rather than the inflater parameter.
		View v = layoutInflater.inflate(R.layout.common_pull_listview,
				container, false);
		return v;
	}

	@Override
	public void initEvents() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions are offset by one between the list view and the adapter; a tap on an
				// open row closes it.
				if (inviteAdapter.isOpen(position - 1)) {
					inviteAdapter.closeItem(position - 1);
				} else {
					showLoading("pos---" + (position - 1));
				}
			}
		});
	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public void onPairSelected(int position, int type) {
		// The dialog is created once on first use and reused for every later action.
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(context);
		}
		// Remembered so that the success branch of inviteActionHandler knows which row to drop from the
		// adapter.
		selectedPosition = position;
		InviteBean invite = (InviteBean) inviteAdapter.getItem(position);
		// Type 0 means delete; any other type is treated as accept.
		if (type == 0) {
			loadingDialog.setMessage("删除数据中.....");
			deleteInvite(invite);
		} else {
			loadingDialog.setMessage("添加数据中.....");
			acceptInvite(invite);
		}
		// The dialog is shown after the request is sent, and inviteActionHandler dismisses it when
		// any result message arrives.
		loadingDialog.show();
	}

	/**
	 * 删除数据
	 * 
	 * @param invite
	 */
	private void deleteInvite(final InviteBean invite) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("socialInviteId", invite.getId()
				+ ""));
		// Request code 11 comes back in arg1, and inviteActionHandler uses it to tell a delete result from an
		// accept result.
		dataManager.deleteInvite(inviteActionHandler, params, 11);
	}

	/**
	 * 加入数据
	 * 
	 * @param invite
	 */
	private void acceptInvite(final InviteBean invite) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// result=1 is sent along with the invite id on accept.
		params.add(new BasicNameValuePair("result", "1"));
		params.add(new BasicNameValuePair("socialInviteId", invite.getId()
				+ ""));
		// Code 8 is any value other than 11, so inviteActionHandler reports this result with the accept
		// wording.
		dataManager.requestInviteMember(inviteActionHandler, params, 8);
	}

	private int selectedPosition;

	private Handler inviteActionHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String success = null;
			switch (msg.what) {
			case 13:
				if (msg.arg1 == 201) {
					inviteAdapter.clearData(true);
				}
				success = "已经到底了！";
				break;
			case 411:
				// 11 is the request code sent by deleteInvite
				if (msg.arg1 == 11) {
					success = "删除成功";
				} else {
					success = "帮忙成功";
				}
				// The recorded row is removed after a successful delete and after a successful
				// accept alike.
				removeSelectedItem();
				break;
			case 410:
				if (msg.arg1 == 11) {
					success = "删除失败，请稍后重试！";
				} else {
					success = "帮忙失败，请稍后重试！";
				}
				break;
			case 14:
				success = "解析数据异常！";
				break;
			case 10:
				success = "可能网络有异常";
				break;
			}

			// The dialog is dismissed for every message, including codes with no toast.
			dismissDialog();
			if (listView != null) {
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();
			}
			if (success != null) {
				MessageUtils.Utils.showTxt(context, success);
			}
			return false;
		}

	});

	/**
	 * 移除选中的item
	 */
	private void removeSelectedItem() {
		// Only non-negative positions are removed, and the field is then reset so a duplicate
		// success message removes nothing more.
		if (selectedPosition >= 0) {
			inviteAdapter.remove(selectedPosition);
			selectedPosition = -1;
		}
	}

	@Override
	public ListAdapter createAdapter(List<InviteBean> data) {
		inviteAdapter = new MySwipeInviteListAdapter(context);
		inviteAdapter.setmFragment(this);
		// Single mode is set on the adapter before the list uses it.
		inviteAdapter.setMode(SwipeMode.Single);
		return inviteAdapter;
	}

	@Override
	public void loadData(Handler h, int pageNo, int successCode,
			List<InviteBean> data) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// The query filters by invitedMemberId, which is the logged-in member's id, with a fixed
		// page size of 20.
		params.add(new BasicNameValuePair("invitedMemberId", Integer
				.toString(appContext.userInfo.getMember().getId())));
		params.add(new BasicNameValuePair("pageNo", String.valueOf(pageNo)));
		params.add(new BasicNameValuePair("pageSize", "20"));

		dataManager.getInviteMeList(h, data, params, InviteBean.class, successCode);
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public void setListData(List<InviteBean> data, boolean append) {
		inviteAdapter.addData(data, append);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		inviteAdapter.clearData(noData);
	}

	@Override
	public void initViews() {
	}

	@Override
	public void initData() {
	}

}
