/*
 * Lists members who can be invited to one order detail and lets the logged-in user invite them.
 * newInstance stores an invite type and the order bean in the arguments, and onCreate reads them
 * back. loadData pages through candidates using the order id and the current location. A row's
 * button calls sendInvite, whose reply goes to inviteHandler rather than to the list's paging
 * handler. The reply handler shows a message and, for some codes, writes a new status into the row
 * remembered in selectedPosition. loadData and sendInvite both read order without a null check, so
 * the fragment needs a bean argument.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseListFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.RoundedWebImageView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class InviteMemberFragment extends BaseListFragment<Member> {

	/**
	 * Only the values 1 and 8 add a request "type" parameter, sending "0" and "1" respectively.
	 * Any other value sends no type.
	 */
	private int inviteType;
	private AbsCommonAdapter<Member> memberAdapter = null;
	private OrderBean order = null;
	/**
	 * This holds the index of the row whose invite was last sent. It is set on click, read when
	 * the reply arrives, and stays -1 before the first invite.
	 */
	private int selectedPosition = -1;

	public static InviteMemberFragment newInstance(int type, BaseBean bean) {
		InviteMemberFragment fragment = new InviteMemberFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (bean != null)
			bundle.putSerializable("bean", bean);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			inviteType = bundle.getInt("type");
			// The cast assumes the bean given to newInstance is an OrderBean; any other BaseBean
			// subtype throws ClassCastException here.
			order = (OrderBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public void initViews() {

	}

	@Override
	public void initEvents() {

	}

	@Override
	public View createHeaderView() {
		return null;
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.common_pull_listview, container,
				false);
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public boolean canLoadMore() {
		return true;
	}

	@Override
	public ListAdapter createAdapter(List<Member> datas) {
		// One 48 dp square LayoutParams instance is shared by every row's avatar.
		final int widthHeight = DisplayUtil.dpToPx(context, 48);
		final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				widthHeight, widthHeight);
		memberAdapter = new AbsCommonAdapter<Member>(context,
				R.layout.invite_list_item, appContext) {

			@Override
			public void convert(ViewHolder holder, Member member, int position) {
				bind(holder, member, position);
			}

			public void bind(ViewHolder holder, final Member member,
					final int position) {
				RoundedWebImageView headPic = (RoundedWebImageView) holder
						.getViewWithParams(R.id.iv_pic, params);
				TextView name = holder.getView(R.id.tv_name);
				TextView inviteTxt = holder.getView(R.id.tv_invite);

				AppTools.tools.setHeadPic(member.getHeadPic(), headPic);
				name.setText(member.getNickname());

				// A hadInvited of 1 means already invited and 2 means the invitee does not exist,
				// the same codes updateInviteStatus writes. Both disable the button. Any other
				// value re-enables it, which is needed because a reused row view may still be
				// disabled from an earlier item.
				if (member.getHadInvited() == 1) {
					inviteTxt.setText("已邀请");
					inviteTxt.setEnabled(false);
				} else if (member.getHadInvited() == 2) {
					inviteTxt.setText("不存在");
					inviteTxt.setEnabled(false);
				} else {
					inviteTxt.setText("邀请");
					inviteTxt.setEnabled(true);
				}
				inviteTxt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The click does nothing unless the login check passes and an order is
						// present. Comparing against the logged-in member's id stops a self-invite
						// before any request is sent.
						if (LoginHelper.mHelp.isLogin(appContext, mContext)
								&& order != null) {
							if (member.getId() == appContext.userInfo
									.getMember().getId()) {
								MessageUtils.Utils.showTxt(mContext, "无法邀请自己!");
								return;
							}
							loadingDialog.setMessage("邀请中.....");
							loadingDialog.show();
							// Only the latest clicked position is kept, and the reply updates
							// whichever row this holds when it arrives.
							selectedPosition = position;
							sendInvite(inviteHandler, 11, member.getId());
						}
					}
				});
			}
		};
		return memberAdapter;
	}

	@Override
	public void loadData(Handler handler, int pageNo, final int successCode,
			List<Member> datas) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderDetailId", order
				.getOrderDetailId()));
		params.add(new BasicNameValuePair("latitude", Double
				.toString(appContext.currentLatitude)));
		params.add(new BasicNameValuePair("longitude", Double
				.toString(appContext.currentLongitude)));
		// The base class supplies pageNo, and the page size is fixed at 20.
		params.add(new BasicNameValuePair("pageNo", ""+pageNo));
		params.add(new BasicNameValuePair("pageSize", "20"));
		dataManager.getInvitePersons(handler, datas, params, Member.class, successCode);
	}

	/**
	 * 发送邀请
	 * 
	 * @param handler
	 * @param requestCode
	 * @param invitedMemberId
	 */
	public void sendInvite(Handler handler, final int requestCode,
			int invitedMemberId) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderDetailId", order
				.getOrderDetailId()));
		params.add(new BasicNameValuePair("invitedMemberId", ""
				+ invitedMemberId));

		if (inviteType == 1) {
			params.add(new BasicNameValuePair("type", "0"));
		} else if (inviteType == 8) {
			params.add(new BasicNameValuePair("type", "1"));
		}
		params.add(new BasicNameValuePair("memberId", Integer.toString(appContext
				.userInfo.getMember().getId())));
		dataManager.inviteOrder(handler, params, requestCode);
	}

	@Override
	public void setListData(List<Member> datas, boolean append) {
		// This and onLoadFinished forward straight to memberAdapter, so createAdapter must have
		// run before the first page arrives.
		memberAdapter.addData(datas, append);
	}

	@Override
	public void onLoadFinished(boolean noData) {
		memberAdapter.clearData(noData);
	}

	@Override
	public Object getDefaultValue() {
		// As a side effect, this opens detail screen type 18 with the order before returning the
		// base value.
		openDetail(FragmentManagerActivity_txt.class, 18, null, order);
		return super.getDefaultValue();
	}

	private Handler inviteHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String errorStr = null;
			// Codes 10 and 410 show a data error. Codes 411 and 414 both mark the row as invited
			// (status 1), 415 marks it as nonexistent (status 2), and 416 only shows a message.
			// Any other code shows nothing, but the dialog is dismissed in every case.
			switch (msg.what) {
			case 10:
			case 410:
				errorStr = "数据异常";
				break;
			case 411:// 邀请成功
				errorStr = "邀请成功";
				updateInviteStatus(1);
				break;
			case 414:// 已邀请
				errorStr = "已邀请过该人";
				updateInviteStatus(1);
				break;
			case 415:
				errorStr = "邀请人不存在";
				updateInviteStatus(2);// 更新成员状态
				break;
			case 416:
				errorStr = "用户不存在";
				break;
			default:
				errorStr = null;
				break;
			}
			dismissDialog();
			if(errorStr != null){
				MessageUtils.Utils.showTxt(context, errorStr);
			}
			// Returning false lets the Handler also run its own handleMessage, which is empty for
			// a plain Handler.
			return false;
		}
	});

	/**
	 * 更新邀请状态
	 */
	private void updateInviteStatus(int status) {
		// This depends on selectedPosition being a valid index, which the click sets before each
		// request. The status is converted to a string because setHadInvited takes a string.
		Member member = memberAdapter.getItem(selectedPosition);
		member.setHadInvited("" + status);
		memberAdapter.notifyDataSetChanged();
	}
}
