/*
 * Shows one shop's detail screen and lets the user follow or unfollow it, sign in at it, comment
 * on it, chat with its merchant, share it with a QR code and open its sub-lists. The shop starts
 * as the "bean" intent extra and is replaced by the full record fetched in initViews. Every
 * network reply comes back through the handler, and the codes 8 and 9 mean different things
 * depending on pendingAction, which each click sets just before its request. initEvents must run
 * before initData, because it reads shop. initData must run before initAdapter, because it binds
 * the views and creates shareHelper that initAdapter uses.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.adapter.TypedFragmentAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.constant.ActionType;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.fragment.SignDialogFragment;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.QrCodeUtil;
import com.evvenix.tourism.widget.ActionPopup;
import com.evvenix.tourism.widget.ClearEditText;
import com.evvenix.tourism.widget.LoadingDialog;
import com.evvenix.tourism.widget.MarqueTextView;
import com.evvenix.tourism.widget.MenuItem;
import com.evvenix.tourism.widget.PagerSlidingTabStrip;
import com.google.zxing.WriterException;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 功能：店铺详情页
 */
public class GPZDetailActivity extends BaseActivity {
	private ViewPager	viewPager;
	private TypedFragmentAdapter pagerAdapter;
	private PagerSlidingTabStrip tabStrip;
	private TextView nameText, focusNumText, focusButton, categoryText, signText, chatText, stateText, commentText;
	private MarqueTextView titleText;
	private ClearEditText commentInput;
	private Commonbean shop;
	/**
	 * Tab labels handed to the pager adapter. Their order is the order of the tabs.
	 */
	private String[] tabTitles = new String[]{"主页", "精选", "TA来过"};
	/**
	 * Which request is in flight. -1 means none, 1 means a comment or a follow, 2 means a sign-in
	 * and 3 means an unfollow. The handler reads it to choose the toast for the shared codes 8 and
	 * 9.
	 */
	private int pendingAction = -1;
	/**
	 * Set only after a successful follow. onDestroy then sends a one-off focus broadcast.
	 */
	private boolean focusChanged = false;

	/**
	 * Built on the activity's thread, so replies are handled there. Whatever the code, the loading
	 * dialog is dismissed, and a toast appears only when a message was chosen. Returning false
	 * lets the Handler's own handleMessage run as well.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String message = null;
			switch (msg.what) {
				// Success for a comment or an unfollow. For example, after an unfollow the count
				// "12" becomes "11" and the button switches back to follow.
				case 8://操作成功
					if (pendingAction == 1) {
						message = "评论成功！";
						sendTrackRequest(null, ActionType.ACION_SHOP_COMMENT, shop.getId());
						sendBrowseRecord(null, 28, shop.getShopName(), shop.getId());
						sendSaveBroadcast();
					} else if (pendingAction == 3) {
						message = "取消关注成功";
						updateFocusCount(false);
						setUnfocusedState();
					}
					break;
				case 9://操作失败
					if (pendingAction == 1) {
						message = "评论失败！";
					} else if (pendingAction == 2) {
						message = "今天签到数已经用完了！";
					} else if (pendingAction == 3) {
						message = "取消关注失败";
					}
					break;
				case 10:
					message = "可能网络有异常";
					break;
				case 11:
					// msg.obj must be a Commonbean. It replaces the copy taken from the intent,
					// and refreshShop then redraws from it.
					shop = (Commonbean) msg.obj;
					refreshShop();//刷新店铺信息
					break;
				case 12: //操作错误
					message = "操作失败，请重试！";
					break;
				case 13://已经到底啦
					message = "已经到底了！";
					break;
				case 14://解析数据错误
					message = "解析数据异常！";
					break;
				// Marks the shop as followed without changing the count, unlike code 411.
				case 410://已经关注过
					message = "已关注过！";
					setFocusedState();
					break;
				case 411: //关注成功
					// Acts only when a follow was requested. The follow click sets pendingAction
					// to 1.
					if (pendingAction == 1) {
						message = "关注成功！";
						updateFocusCount(true);
						setFocusedState();
						focusChanged = true;
						sendTrackRequest(null, ActionType.ACION_SHOP_FOCUS, shop.getId());
						sendBrowseRecord(null, 34, shop.getShopName(), shop.getId());
						sendSaveBroadcast();
					}
					break;
				// These three codes share the sign-in success path. msg.arg2 is passed to
				// SignDialogFragment as its timeCount.
				case 412:
				case 413:
				case 417://签到
					showProgressDialog(msg.arg2);
					sendTrackRequest(null, ActionType.ACION_SHOP_SIGN, shop.getId());
					sendBrowseRecord(null, 33, shop.getShopName(), shop.getId());
					sendSaveBroadcast();
					break;
				case 414://签到
					message = "签到失败！";
					break;
				case 415://重复签到
					message = "已经签到过！";
					break;
			}
			dismissLoadingDialog();
			if (message != null) {
				MessageUtils.Utils.showTxt(activity, message);
			}
			return false;
		}
	});
	private SignDialogFragment progressFragment;
	/**
	 * Parallel to menuTypes: index i pairs a label with its type. The loop in addMenuItems counts
	 * by menuTypes, so both arrays must stay the same length.
	 */
	private String[] menuNames = new String[]{"游戏活动", "同城活动", "优惠券", "全部商品", "店铺资讯"};
	private int[] menuTypes = new int[]{5, 6, 1, 2, 10};//类型

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_gpz_detail2);
		// Turns off the analytics agent's automatic per-activity duration tracking. onResume and
		// onPause still report to it.
		MobclickAgent.openActivityDurationTrack(false);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_three);
		// May be null when the extra is absent. The click handlers and the share callback check
		// for null before using it.
		shop = (Commonbean) getIntent().getSerializableExtra("bean");
		ImageButton backButton = (ImageButton) findViewById(R.id.common_left_one);
		backButton.setImageResource(R.drawable.ic_arrow_left);

		ImageButton shareButton = (ImageButton) findViewById(R.id.common_right_one);

		ImageButton qcodeButton = (ImageButton) findViewById(R.id.common_right_two);
		qcodeButton.setImageResource(R.drawable.ic_scan_white);

		titleText = (MarqueTextView) findViewById(R.id.common_title);

		if (shop != null && !CommonUtils.mUtils.isEmptys(shop.getShopName())) {
			titleText.setText(shop.getShopName());
		} else {
			titleText.setText("详情");
		}
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		shareButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				shareWindow();
			}
		});
		qcodeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Opens ActionBarTwo_FragmentActivity with a BundleBean of type 4 that carries the
				// current shop.
				if (shop != null) {
					Intent intent = new Intent(activity, ActionBarTwo_FragmentActivity.class);
					BundleBean bean = new BundleBean();
					bean.setType(4);
					bean.setmBean(shop);
					intent.putExtra("bean", bean);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(activity);
		shareHelper = ShareManager.getInstance();

		nameText = (TextView) findViewById(R.id.tv_name);
		stateText = (TextView) findViewById(R.id.tv_state);
		focusButton = (TextView) findViewById(R.id.tv_focus);
		categoryText = (TextView) findViewById(R.id.tv_category);
		signText = (TextView) findViewById(R.id.tv_sign);
		chatText = (TextView) findViewById(R.id.tv_chat);
		commentText = (TextView) findViewById(R.id.tv_comment);
		focusNumText = (TextView) findViewById(R.id.tv_focusNum);
		// Shows placeholders until the fetched record arrives: "店铺名称" when there is no name and
		// "0" when there is no follower count.
		if (shop != null) {
			String name = shop.getShopName();
			name = CommonUtils.mUtils.isEmptys(name) ? "店铺名称" : name;
			nameText.setText(name);

			String num = shop.getConcernCounts();
			num = CommonUtils.mUtils.isEmptys(num) ? "0" : num;
			focusNumText.setText(getString(R.string.txt_gpz_focus, num));
		}

		// Built after shop is read, so the adapter starts with the intent copy. refreshShop later
		// gives it the fetched record.
		initViewPager();
	}

	@Override
	public void initAdapter() {
		// Fills in the share parameters only when a share is made, so the values come from
		// whatever shop is current at that moment.
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context context, ShareParams params) {
				if (shop != null) {
					String url = CommonUtils.mUtils.getHTTP_LXQ_Share_shop(shop.getId());
					int size = DisplayUtil.dpToPx(activity, 120);//图片的尺寸
					params.setWidth(size);
					// The height is three quarters of the width, so a 240 px width gives 180 px.
					params.setHeight(size * 3 / 4);
					params.setShareScene(23);
					params.setId(shop.getId() + "");
					params.setTitle(shop.getShopName());
					params.setText(resources.getString(R.string.txt_share_gg, "店铺"));
					params.setDate(CommonUtils.mUtils.formatDate(new Date()));
					params.setImageUrl(null);
					params.setSiteName(getResources().getString(R.string.app_name));
					// Encodes the share URL as a 300 px QR image and attaches its bytes as the
					// image data. If encoding throws, no image data is set but the other fields
					// are still filled.
					try {
						params.setShareType(2);
						Bitmap qrcode = QrCodeUtil.createQrCode(url, 300);
						byte[] bytes = BitmapUtil.bitmapToBytes(qrcode);
						params.setImageData(bytes);
					} catch (WriterException e) {
						e.printStackTrace();
					}
					params.setComment(null);
					params.setTitleUrl(url);
					params.setUrl(url);
				}
			}
		});
		categoryText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				final ActionPopup popup = new ActionPopup(view);
				addMenuItems(popup);
				popup.show();
			}
		});
		signText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					List<NameValuePair> pairs = new ArrayList<>();
					pairs.add(new BasicNameValuePair("shopId", "" + shop.getId()));
					pairs.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
					pairs.add(new BasicNameValuePair("type", "" + 0));
					// Set before the request, so a failure reply (code 9) shows the daily sign-in
					// limit text.
					pendingAction = 2;
					httpHelper.signShop(handler, pairs, 11);
				}
			}
		});
		chatText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					Intent intent = new Intent(activity, ChatActivity.class);
					intent.putExtra("senderId", appContext.userInfo.getMember().getId());
					intent.putExtra("receiverId", shop.getMerchantsId());
					intent.putExtra("name", shop.getShopName());
					intent.putExtra("type", 1);
					startActivity(intent);
				}
			}
		});
		focusButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginHelper.mHelp.isLogin(appContext, activity) && shop != null) {
					// The button's label holds the follow state. setFocusedState and
					// setUnfocusedState are the only places in this class that change it.
					if (focusButton.getText().equals(resources.getString(R.string.gpz_cancel_focus))) {
						pendingAction = 3;
						List<NameValuePair> params = new ArrayList<>();
						params.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
						params.add(new BasicNameValuePair("shopIds", "" + shop.getId()));
						httpHelper.cancelFocusShop(handler, params, 11);
					} else {
						pendingAction = 1;
						// A follow uses the same pendingAction value as a comment. The handler
						// tells them apart by reply code, 411 for a follow and 8 for a comment.
						httpHelper.focusShop(handler, buildShopParams(), 201);
					}
				}
			}
		});
		commentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					pendingAction = 1;
					showCommentDialog();
				}
			}
		});
	}

	/**
	 * Shop id and member id pair for the follow request. It needs a non-null shop and a logged-in
	 * member.
	 */
	private List<NameValuePair> buildShopParams() {
		List<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("shopId", shop.getId() + ""));
		params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
		return params;
	}

	@Override
	public void initViews() {
		// Delayed by 100 ms on the current thread. It selects page 0 without animation, tells the
		// adapter that page is selected, then fetches the shop details.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				viewPager.setCurrentItem(0, false);
				pagerAdapter.onPageSelected(0);
				if (shop != null) {
					loadingDialog.show();
					List<NameValuePair> pairs = new ArrayList<NameValuePair>();
					// memberId is sent only when logged in, so the fetched record can carry this
					// member's follow state in isConcernShop.
					if (appContext.loggedIn) {
						pairs.add(new BasicNameValuePair("memberId", "" + appContext.userInfo.getMember().getId()));
					}
					pairs.add(new BasicNameValuePair("shopId", "" + shop.getId()));
					httpHelper.getShopDetail(handler, pairs, Commonbean.class, 11);
				}
			}
		}, 100);
	}

	private void initViewPager() {
		viewPager = (ViewPager) findViewById(R.id.pager);
		// A 4 dp gap between pages, converted to pixels for the current screen density.
		int margin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(margin);
		pagerAdapter = new TypedFragmentAdapter(viewPager, getSupportFragmentManager(), activity, 301, shop);
		pagerAdapter.setTitles(tabTitles);
		// Keeps every page alive, so switching tabs never rebuilds a fragment.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);

		// 设置ViewPager的当前条目与滑动条同步
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		initTabStrip(tabStrip, viewPager);

		// The tab strip passes page changes on to the adapter, which also handled page 0 in
		// initViews.
		tabStrip.setOnPageChangeListener(pagerAdapter);

	}

	private void shareWindow() {
		View contentView = activity.getWindow().getDecorView();
		shareHelper.showShare(activity, contentView);
	}

	/**
	 * Opens the comment popup over the whole window. commentInput is set by initPopChildView
	 * before inputEditText gets it.
	 */
	public void showCommentDialog() {
		View contentView = inflater.inflate(R.layout.lay_comment_edt, null);
		initPopChildView(contentView);

		showPopupWindow(contentView, getWindow().getDecorView());
		AppTools.tools.inputEditText(commentInput);
	}

	public void initPopChildView(View contentView) {
		if (contentView != null) {
			final CheckBox compliment = (CheckBox) contentView.findViewById(R.id.cbox_good);
			final TextView commentButton = (TextView) contentView.findViewById(R.id.tv_comment);
			 commentInput = (ClearEditText) contentView.findViewById(R.id.edt_input);
			commentInput.addTextChangedListener(new TextWatcher() {
				@Override
				public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
				}

				@Override
				public void onTextChanged(CharSequence s, int i, int i1, int i2) {
				}

				@Override
				public void afterTextChanged(Editable editable) {
					// The send button is enabled only while the trimmed text is non-empty. For
					// example, "   " leaves it disabled.
					if(TextUtils.isEmpty(editable.toString().trim())){
						commentButton.setEnabled(false);
					}else {
						commentButton.setEnabled(true);
					}
				}
			});

			commentButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// A logged-out user is sent to the login screen and nothing is posted.
					if(!appContext.loggedIn){
						Intent intent=new Intent(activity,LoginActivity.class);
						startActivity(intent);
						return;
					}
					String comment = commentInput.getText().toString().trim().replace("\\s","");
						// Text shorter than 4 characters after trimming is rejected with a toast,
						// and the popup stays open.
						if(comment.length()<4){
							MessageUtils.Utils.showToast("长度不少于4！！",activity);
							return;
						}
					loadingDialog.setMessage("评论.....");
					loadingDialog.show();
					// The popup closes only after the text passes the checks, so rejected text
					// stays editable.
					popupWindow.dismiss();
					// The compliment checkbox is sent as "hited", 1 when checked and 0 when not.
					int comShop = compliment.isChecked() ? 1 : 0;

					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("shopId", "" + shop.getId()));
					params.add(new BasicNameValuePair("content", "" + comment));
					params.add(new BasicNameValuePair("hited", "" + comShop));
					params.add(new BasicNameValuePair("memberId", appContext.userInfo.getMember().getId() + ""));
					httpHelper.addComment(handler, params, 11);
				}
			});
		}
	}

	/**
	 * Local broadcast that tells other screens in the app to reload after a comment, a follow or a
	 * sign-in.
	 */
	private void sendSaveBroadcast() {
		Intent updateIntent = new Intent("com.zmy.lysm.action.save");
		LocalBroadcastManager.getInstance(activity).sendBroadcast(updateIntent);
	}

	/**
	 * Gives the fetched shop to the pager, broadcasts it to listeners, then brings the title,
	 * follow state, name and follower count in line with it.
	 */
	public void refreshShop() {
		pagerAdapter.setBean(shop);
		Intent intent = new Intent("com.zmy.lysm.action.update.shopmsg");
		intent.putExtra("bean", shop);
		LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		if (shop == null || CommonUtils.mUtils.isEmptys(shop.getShopName())) {
			titleText.setText("详情");
		} else {
			titleText.setText(shop.getShopName());
		}
		if (shop != null) {
			int isConcernShop = shop.getIsConcernShop();
			// Only the value 1 counts as followed. Any other value shows the unfollowed state.
			if (isConcernShop == 1) {
				setFocusedState();
			} else {
				setUnfocusedState();
			}
			String name = shop.getShopName();
			name = CommonUtils.mUtils.isEmptys(name) ? "店铺名称" : name;
			nameText.setText(name);

			String num = shop.getConcernCounts();
			num = CommonUtils.mUtils.isEmptys(num) ? "0" : num;
			focusNumText.setText(getString(R.string.txt_gpz_focus, num));
		}
		sendBrowseRecord(null, 1, shop.getShopName(), shop.getId());
	}

	private void setFocusedState() {
		focusButton.setText(resources.getString(R.string.gpz_cancel_focus));
		stateText.setText("已关注");
		stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gpz_focus, 0, 0, 0);
	}

	private void setUnfocusedState() {
		focusButton.setText(resources.getString(R.string.gpz_focus_add));
		stateText.setText("未关注");
		stateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_gpz_no_focus, 0, 0, 0);
	}

	/**
	 * Changes the stored follower count by one and shows it. An empty count is treated as "0", so
	 * a follow turns it into "1". A non-numeric count makes Integer.parseInt throw
	 * NumberFormatException.
	 */
	private void updateFocusCount(boolean added) {
		String countStr = shop.getConcernCounts();
		if (CommonUtils.mUtils.isEmptys(countStr)) {
			countStr = "0";
		}
		if (added) {
			countStr = "" + (Integer.parseInt(countStr) + 1);
		} else {
			countStr = "" + (Integer.parseInt(countStr) - 1);
		}
		shop.setConcernCounts(countStr);
		focusNumText.setText(getString(R.string.txt_gpz_focus, countStr));
	}

	/**
	 * Each item gets its own Bundle, with that item's type and the current shop, for its click
	 * listener to open ShopFragmentActivity with. Clicking also closes the popup.
	 */
	private void addMenuItems(final ActionPopup popup) {
		for (int i = 0, size = menuTypes.length; i < size; i++) {
			MenuItem menuItem = new MenuItem();
			menuItem.setTitle(menuNames[i]);
			final Bundle bundle = new Bundle();
			bundle.putInt("type", menuTypes[i]);
			bundle.putSerializable("bean", shop);
			menuItem.setListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (popup != null) {
						popup.dismiss();
					}
					openActivityWithBundle(ShopFragmentActivity.class, bundle);
				}
			});
			popup.addItem(menuItem);
		}
	}

	/**
	 * The dialog is kept in a field so onDestroy can dismiss it.
	 */
	public void showProgressDialog(int timeCount) {
		progressFragment = SignDialogFragment.show(activity, timeCount);
	}

	@Override
	protected void onDestroy() {
		// Other screens learn about a new follow only once, here, rather than on every follow.
		if (focusChanged) {
			Intent intent = new Intent("com.zmy.lysm.action.focus");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
		}
		// Dismisses the sign-in dialog before the activity is torn down.
		if (progressFragment != null) {
			progressFragment.dismiss();
		}

		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
