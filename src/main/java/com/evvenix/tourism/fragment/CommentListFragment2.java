/*
 * Shows one shop's comments as a paged list and lets a logged-in user post a new one. The shop
 * bean and a type come from the arguments, and onShown starts the first pull-to-refresh once.
 * Refresh and load-more both send a page request. The request fills the shared comments list, and
 * the reply arrives on the shared handler as code 201 or 202. The handler then hands that list to
 * the adapter to replace or append, and the inherited index tracks the last page shown. Posting
 * goes through a popup, and a success reply (code 8) records the action and triggers a refresh.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.LoginActivity;
import com.evvenix.tourism.activity.ShopFragmentActivity;
import com.evvenix.tourism.adapter.CommentListAdapter;
import com.evvenix.tourism.base.BaseFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.CommentBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.SingleLayoutListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Paged comment list for one shop, with pull-to-refresh, load-more, and a popup for posting a
 * comment. The first load is triggered from onShown.
 */
public class CommentListFragment2 extends BaseFragment implements
		ShopFragmentActivity.OnRightClickListener, SingleLayoutListView.OnRefreshListener,
		SingleLayoutListView.OnLoadListener {

	private SingleLayoutListView listView;
	private int type = -1;
	private Commonbean shopBean;
	private boolean loaded = false;
	private CommentListAdapter adapter;
	/**
	 * Shared buffer passed to every page request; the handler reads it after a 201 or 202 reply,
	 * so initData creates it before any request can be made.
	 */
	private List<CommentBean> comments = null;
	/**
	 * Holds the popup only while it is showing; the dismiss listener sets it back to null.
	 */
	private PopupWindow commentPopup = null;
	private ClearEditText commentInput;

	/**
	 * A null bean is not stored, which leaves shopBean null after onCreate, while the page and
	 * comment requests read its id.
	 */
	public static CommentListFragment2 newInstance(int type, BaseBean bean) {
		CommentListFragment2 fragment = new CommentListFragment2();
		Bundle args = new Bundle();
		if (bean != null) {
			args.putSerializable("bean", bean);
		}
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.type = getArguments().getInt("type");
		this.shopBean = (Commonbean) getArguments().getSerializable("bean");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// 复用已经存在的view，只inflate一次
		if (null == rootView) {
			// Reuses the rootView field.
			rootView = inflater.inflate(R.layout.common_pull_listview,
					container, false);
			// Runs only on first inflation; initData must run here so listView and adapter exist
			// before any handler reply touches them.
			initToolbar();
			initData();
			initEvents();
			initLoadingState();
		}
		// 当前视图可能已被加载到父容器中，必须先清除后再返回
		ViewGroup parent = (ViewGroup) rootView.getParent();
		// A view that still has a parent cannot be added to another container, so the reused view
		// is detached before it is returned again.
		if (parent != null) {
			parent.removeView(rootView);
		}
		return rootView;
	}

	public void initToolbar() {
	}

	public void initData() {
		// The loading dialog is installed before any request, since the handler dismisses it on
		// every reply.
		setLoadingDialog(new LoadingDialog(context));
		comments = new ArrayList<CommentBean>();
		initListView();
	}

	private void initListView() {
		listView = (SingleLayoutListView) rootView
				.findViewById(R.id.mListView);
		adapter = new CommentListAdapter(context, app);
		// Both gestures are enabled, and this fragment is the listener for each, so a pull calls
		// onRefresh and reaching the end calls onLoadMore.
		listView.setCanLoadMore(true);
		listView.setCanRefresh(true);
		listView.setAutoLoadMore(app.autoLoadMore);
		listView.setAdapter(adapter);
		listView.setOnRefreshListener(this);
		listView.setOnLoadListener(this);

	}

	public void initEvents() {
	}

	public void initLoadingState() {
	}

	public void showCommentPopup() {
		// A fresh input layout is inflated and wired on every call, so commentInput always points
		// at the field of the popup now showing.
		View localViews = inflater.inflate(R.layout.lay_comment_edt, null);
		setupCommentInput(localViews);
		commentPopup = new PopupWindow(localViews, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Needing the input method and resizing lets the keyboard push the bottom-anchored input
		// up instead of covering it; the keyboard starts hidden.
		commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
		commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
				| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		commentPopup.setFocusable(true);
		// 0xb0000000 is black with alpha 0xb0 (176 of 255), dimming the list behind the
		// full-screen popup.
		ColorDrawable colorDrawable = new ColorDrawable(0xb0000000);
		commentPopup.setBackgroundDrawable(colorDrawable);

		commentPopup.setOutsideTouchable(false);
		commentPopup.update();

		// The list's own root view, attached to the window, anchors the popup.
		commentPopup.showAtLocation(rootView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

		// 设置popwindown隐藏监听
		commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (commentPopup != null) {
					commentPopup = null;
				}
			}
		});

		// Runs after showAtLocation, once commentInput belongs to a window that is attached.
		AppTools.tools.inputEditText(commentInput);

	}

	public void setupCommentInput(View rootView) {

		if (rootView != null) {
			final CheckBox cbox_good = (CheckBox) rootView
					.findViewById(R.id.cbox_good);
			final TextView commentButton = (TextView) rootView
					.findViewById(R.id.tv_comment);
			commentInput = (ClearEditText) rootView.findViewById(R.id.edt_input);
			commentInput.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The trimmed text decides the button state, so input made only of spaces
					// keeps the button disabled.
					boolean empty = TextUtils.isEmpty(s.toString().trim());
					if (empty) {
						commentButton.setEnabled(false);
					} else {
						commentButton.setEnabled(true);
					}
				}
			});

			commentButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// A guest who taps send is taken to login, and the popup stays open with the
					// typed text.
					if (!app.loggedIn) {
						Intent i = new Intent(context, LoginActivity.class);
						startActivity(i);
						return;
					}
					String textry = commentInput.getText().toString().trim()
							.replace("\\s", "");
					// Length is counted after trimming, so "ab  " (two letters) is rejected with a
					// toast and the popup stays open.
					if (textry.length() < 4) {
						MessageUtils.Utils.showToast("长度不少于4！！", context);
						return;
					}

					progressDialog.setMessage("评论.....");
					progressDialog.show();
					// Dismissing here fires the dismiss listener, which clears commentPopup.
					commentPopup.dismiss();
					// The checkbox is sent as hited: 1 when checked, 0 otherwise.
					int hited = cbox_good.isChecked() ? 1 : 0;
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("shopId", ""
							+ shopBean.getId()));
					params.add(new BasicNameValuePair("content", ""
							+ textry));
					params.add(new BasicNameValuePair("hited", "" + hited));
					params.add(new BasicNameValuePair("memberId", ""
							+ app.userInfo.getMember().getId()));
					// 提交评论
					requestManager.addComment(
							handler, params, 11);
				}
			});
		}
	}

	/**
	 * One callback serves both posting and paging replies. Each branch may set a toast text. Every
	 * message, recognised or not, then dismisses the loading dialog, ends both list animations and
	 * shows the text if there is one.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			String tipString = null;
			switch (msg.what) {
			case 8:// 评论成功
				tipString = "评论成功！";
				// 记录评论操作和浏览记录
				postTypeRecordById(null,
						ActionType.ACION_SHOP_COMMENT, shopBean.getId());
				postBrowseRecord(null, 28,
						shopBean.getShopName(), shopBean.getId());
				// 刷新列表
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						onRefresh();
					}
				}, 100);

				break;
			case 9:// 评论失败
				tipString = "评论失败！";
				break;
			case 10:
				tipString = "可能网络有异常";
				break;
			case 12:
				tipString = "操作失败，请重试！";
				break;
			case 14:// 解析数据异常
				tipString = "解析数据异常！";
				break;
			case 13:
				tipString = "已经到底了！";
				// An end-of-data reply carrying 201 in arg1 answers a refresh, so the list is
				// emptied instead of keeping older comments.
				if (msg.arg1 == 201) {
					adapter.clearData(true);
				}
				break;
			case 201:// 下拉初始化数据
				if (adapter != null) {
					// A refresh replaces the adapter content (false) and resets index to 0, while
					// load-more below appends (true).
					adapter.addData(comments, false);
				}
				index = 0;
				break;
			case 202:// 上拉加载更多
				if (adapter != null) {
					adapter.addData(comments, true);
				}
				// index advances only after a page actually arrives. This way, a failed load-more
				// retries the same page.
				index++;
			}
			dismissLoadingDialog();
			if (listView != null) {
				// Both completion calls are made because a reply does not tell whether it ended a
				// pull or a load-more.
				listView.onRefreshComplete();
				listView.onLoadMoreComplete();// 恢复底部状态
			}
			if (tipString != null) {
				MessageUtils.Utils.showTxt(context, tipString);
			}
			// Returning false lets the Handler also run its own handleMessage, which does nothing
			// in a plain Handler.
			return false;
		}
	});

	@Override
	public void onShown() {
		super.onShown();
		// loaded makes the automatic first refresh happen once per fragment instance, not each
		// time the fragment is shown; the refresh is posted 100 ms later instead of being called
		// directly.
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
		// Requests page index + 1. After a refresh index is 0, so the first load-more asks for
		// page 1; if it succeeds, index becomes 1 and the next one asks for page 2.
		requestManager.getShopComments(handler,
				comments, buildRequestParams(index + 1),
				CommentBean.class, 202);
	}

	@Override
	public void onRefresh() {
		requestManager.getShopComments(handler,
				comments, buildRequestParams(0), CommentBean.class,
				201);
	}

	/**
	 * Every page request carries shopId, the page number and a fixed page size of 10.
	 */
	private List<NameValuePair> buildRequestParams(int pageNo2) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("shopId", shopBean.getId() + ""));
		params.add(new BasicNameValuePair("pageNo", pageNo2 + ""));
		params.add(new BasicNameValuePair("pageSize", "10"));
		return params;
	}

	@Override
	public void onRightClick() {
		// The popup opens only when the login helper reports a logged-in user.
		if (LoginHelper.mHelp.isLogin(app, context)) {
			showCommentPopup();
		}
	}
}
