/*
 * Shows one coupon's details. initViews fetches the coupon by the id from the launching intent,
 * the shared handler stores the result in coupon, and showCoupon fills the views and sets the
 * action button from the coupon's get type. Collect, get, phone and share actions wait until
 * coupon is loaded, and collect and get also pass the login check first. Collect and get share one
 * handler, so requestType records which request is in flight and decides how result codes 411, 414
 * and 417 are treated. A CountdownTicker drives a zero-buy countdown; when it finishes, the server
 * times are fetched again and updateCountdown restarts it.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewStub;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.CouponBean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.bean.TimerBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.fragment.CouponFragment;
import com.evvenix.tourism.R;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.CountdownTicker;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Implements ISimpleDialogListener so the success dialog shown for result 417 reports its button
 * clicks back here by request code 101.
 */
public class CouponDetailActivity extends BaseActivity implements
		ISimpleDialogListener {
	private ImageView picView;
	private TextView nameView;
	private TextView dateView;
	private TextView ruleView;
	private TextView rangeView;
	private TextView shopNameView;
	private TextView addressView;
	private ImageView phoneButton;
	private TextView actionButton;
	private TextView stateView;

	/**
	 * Null until the detail response (code 11) arrives; every click handler and the share callback
	 * check it for null before reading it.
	 */
	private CouponBean coupon;
	/**
	 * Taken from the intent extra "id", 0 when absent, and sent as ticketId.
	 */
	private int couponId;
	private List<Member> memberList;
	private AbsCommonAdapter<Member> memberAdapter;
	private TextView titleView;
	/**
	 * Taken from the intent extra "int" and sent as zeroBuyId only when non-empty.
	 */
	private String zeroBuyId;
	private CountdownTicker countdownHelper;
	/**
	 * Countdown phase written by updateCountdown; stays UNSTAR until the first server times
	 * arrive.
	 */
	private CouponFragment.CountdownState state = CouponFragment.CountdownState.UNSTAR;
	private ViewStub headStub, membersStub;

	private TextView hourView, minuteView, secondView, countdownLabelView;
	private TextView qianggouCountView;

	/**
	 * 1 while a collect is pending, 2 while an order is pending; handler acts on 411 only when it
	 * is 1, and on 414 and 417 only when it is 2.
	 */
	private int requestType;
	/**
	 * Order id from the 417 result; reset to -1 when the dialog's positive button is pressed.
	 */
	private int orderDetailId;

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_coupon_detail);
	}

	@Override
	public void initEvents() {
		addTitleBar(R.layout.common_title_three);
		ImageButton left = (ImageButton) findViewById(R.id.common_left_one);
		left.setImageResource(R.drawable.ic_arrow_left);

		ImageButton up = (ImageButton) findViewById(R.id.common_right_one);
		ImageButton collect = (ImageButton) findViewById(R.id.common_right_two);
		collect.setImageResource(R.drawable.ic_collect_white);

		titleView = (TextView) findViewById(R.id.common_title);
		titleView.setText("优惠劵详情");

		left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		shareHelper = ShareManager.getInstance();
		up.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The window's decor view is passed as the anchor for the share UI.
				View root = activity.getWindow().getDecorView();
				shareHelper.showShare(activity, root);
			}
		});
		collect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					if (coupon != null) {
						loadingDialog.setMessage("提交中.....");
						loadingDialog.show();
						// Marks the pending request as a collect so handler treats 411 as this
						// request's success.
						requestType = 1;
						httpHelper.collectCoupon(handler, buildTicketParams(), 11);
					}
				}
			}

		});

		shareHelper.setShareCallback(new ShareManager.ShareCallback() {

			@Override
			public void onShare(Context context, ShareParams sp3) {
				if (coupon != null) {
					String imageUrl = CommonUtils.mUtils.getLXQ_SJURL(
							coupon.getPicture(), coupon.getShopid());

					String httpUrl = CommonUtils.mUtils
							.getHTTP_LXQ_Share_yhq(coupon.getCouponid(),
									coupon.getShopid());
					// The share image is 108dp wide with height width*41/81; at density 3, 324px
					// wide gives 324*41/81 = 164px tall.
					int imageWidth = DisplayUtil.dpToPx(context, 108.0F);
					int imageHeight = imageWidth * 41 / 81;
					sp3.setWidth(imageWidth);
					sp3.setHeight(imageHeight);
					sp3.setTextSize(22);

					sp3.setId(coupon.getCouponid() + "");
					sp3.setTitle(coupon.getSubject());
					sp3.setText(resources.getString(
							R.string.txt_share_kk_z, "优惠券"));
					sp3.setDate(CommonUtils.mUtils.formatDate(new Date()));
					sp3.setComment(null);
					sp3.setSite(resources.getString(R.string.app_name));
					sp3.setSiteUrl(null);
					sp3.setTitleUrl(httpUrl);
					sp3.setUrl(httpUrl);
					sp3.setImageUrl(imageUrl);
					sp3.setImagePath(imageUrl);
					sp3.setShareType(1);

					// Moments text and url are copied from the params after all the fields above
					// have been set.
					sp3.setMomentsText(sp3.getShareText());
					sp3.setMomentsUrl(sp3.getShareUrl());
				}
			}
		});

	}

	/**
	 * Needs a loaded coupon and a member in appContext.userInfo; the collect click calls it only
	 * after the login check and a non-null coupon.
	 */
	private List<NameValuePair> buildTicketParams() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>(2);
		pairs.add(new BasicNameValuePair("ticketId", coupon.getCouponid() + ""));
		pairs.add(new BasicNameValuePair("memberId", appContext.userInfo
				.getMember().getId() + ""));
		return pairs;
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(activity);
		// Banner height is screen width * 38 / 81 with integer division; a 1080px screen gives
		// 41040 / 81 = 506px.
		picHeight = (AppContext.screenWidth * 38) / 81;
		couponId = getIntent().getIntExtra("id", 0);
		zeroBuyId = getIntent().getStringExtra("int");

		picView = (ImageView) findViewById(R.id.iv_pic);
		picView.setLayoutParams(new LinearLayout.LayoutParams(AppContext.screenWidth,
				picHeight));
		nameView = (TextView) findViewById(R.id.tv_name);
		dateView = (TextView) findViewById(R.id.tv_date);
		ruleView = (TextView) findViewById(R.id.tv_rule);
		addressView = (TextView) findViewById(R.id.tv_address);
		rangeView = (TextView) findViewById(R.id.tv_range);
		shopNameView = (TextView) findViewById(R.id.tv_shopName);
		phoneButton = (ImageView) findViewById(R.id.iv_phone);
		actionButton = (TextView) findViewById(R.id.btn_state);
		// Stays disabled until showCoupon or updateCountdown enables it.
		actionButton.setEnabled(false);
		stateView = (TextView) findViewById(R.id.tv_state);
		headStub = (ViewStub) findViewById(R.id.qianggou_head);
		membersStub = (ViewStub) findViewById(R.id.vs_members);
		countdownHelper = new CountdownTicker();
	}

	/**
	 * Uses countdownHelper, phoneButton and actionButton, which initData assigns, so initData must
	 * run before this method.
	 */
	@Override
	public void initAdapter() {
		countdownHelper.setListener(new CountdownTicker.CountdownListener() {

			@Override
			public void onTick(long... params) {
				// formatTime turns the tick values into strings; only indices 1 to 3 are shown, as
				// hour, minute and second.
				String[] times = countdownHelper.formatTime(params);
				hourView.setText(times[1]);
				minuteView.setText(times[2]);
				secondView.setText(times[3]);
			}

			@Override
			public void onFinish() {
				// The label switches to ended, and the zero-buy times are fetched again; that
				// result reaches timerHandler as code 11, and updateCountdown restarts the
				// countdown.
				countdownLabelView.setText("活动已结束");
				// 重新查询活动状态
				httpHelper.getZeroBuyTime(timerHandler, null, TimerBean.class, 11);
			}

			@Override
			public void onAlert() {

			}
		});
		phoneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (coupon != null) {
					String telephone = coupon.getTelephone();
					// The dialer is opened only when the coupon has a non-empty telephone.
					if (!CommonUtils.mUtils.isEmptys(telephone)) {
						startActivity(AppTools.tools.makePhone(telephone));
					}

				}
			}
		});
		actionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (LoginHelper.mHelp.isLogin(appContext, activity)) {
					if (coupon != null) {

						// Get types 0 and 2 submit an order at once through requestCollect; type 1
						// builds a one-item OrderBean from the coupon and opens
						// FragmentManagerActivity_Btn with type 3; any other type does nothing.
						switch (coupon.getGetType()) {
						case 0:
						case 2:
							loadingDialog.setMessage("提交订单......");
							loadingDialog.show();
							// Marks the pending request as an order so handler reacts to 414 and
							// 417.
							requestType = 2;
							requestCollect();
							break;
						case 1:
							OrderBean order = new OrderBean();
							order.setShopName(coupon.getShopname());
							order.setGoodName(coupon.getSubject());
							order.setNum("1");
							order.setGoodsId(coupon.getCouponid() + "");
							order.setGoodPrice(coupon.getPrice());
							order.setGetType(1);
							order.setShopId(coupon.getShopid() + "");
							openActivityWithType(
									FragmentManagerActivity_Btn.class, 3, null,
									order);
							break;
						}

					}
				}
			}
		});

		findViewById(R.id.linlay_shopMsg).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (coupon != null) {
							// Opens GPZDetailActivity with type 301 and a Commonbean carrying only
							// the shop id and shop name.
							Commonbean bean = new Commonbean();
							bean.setId(coupon.getShopid());
							bean.setShopName(coupon.getShopname());
							Intent intent = new Intent(activity,
									GPZDetailActivity.class);
							intent.putExtra("type", 301);
							intent.putExtra("bean", bean);
							startActivity(intent);
						}
					}
				});

	}

	/**
	 * Submits an order: memberId, the coupon id as targetId and type "1" go to addOrder, whose
	 * outcome arrives in handler with what 0.
	 */
	private void requestCollect() {
		List<NameValuePair> valuePairs = new ArrayList<NameValuePair>();
		valuePairs.add(new BasicNameValuePair("memberId", Integer
				.toString(appContext.userInfo.getMember().getId())));
		valuePairs.add(new BasicNameValuePair("targetId", Integer
				.toString(coupon.getCouponid())));
		valuePairs.add(new BasicNameValuePair("type", "1"));
		httpHelper.addOrder(handler, valuePairs, 0);
	}

	@Override
	public void initViews() {

		// The detail request is posted 50 ms later on handler; the loading dialog stays up until
		// handler dismisses it on whatever code comes back.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				loadingDialog.show();
				httpHelper.getCouponDetail(handler, buildCouponParams(),
						CouponBean.class, 11);
			}
		}, 50);

	}

	private List<NameValuePair> buildCouponParams() {
		List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		pairs.add(new BasicNameValuePair("ticketId", couponId + ""));
		pairs.add(new BasicNameValuePair("clientType", "0"));
		if (!CommonUtils.mUtils.isEmptys(zeroBuyId)) {
			pairs.add(new BasicNameValuePair("zeroBuyId", zeroBuyId));
		}
		return pairs;
	}

	/**
	 * Fills the member list for code 201 and shows its size in the buyer count, shows a count of 0
	 * for code 13, and turns codes 10, 12 and 14 into toasts; every message dismisses the loading
	 * dialog.
	 */
	private Handler memberHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String msgTxt = null;
			switch (msg.what) {
			case 201:
				memberAdapter.addData(memberList, false);
				qianggouCountView.setText(resources.getString(
						R.string.txt_qianggou, memberList.size() + ""));
				break;
			case 13:
				qianggouCountView.setText(resources.getString(
						R.string.txt_qianggou, "0"));
				break;
			case 10:
				msgTxt = "可能网络异常，请重试！";
				break;
			case 12:
				msgTxt = "操作异常，请重试！";
				break;
			case 14:
				msgTxt = "解析数据异常！";
				break;
			default:
				break;
			}
			dismissLoadingDialog();
			if (msgTxt != null) {
				MessageUtils.Utils.showTxt(activity, msgTxt);
			}
			return false;
		}
	});
	/**
	 * Shared by the detail, collect and order requests; every message dismisses the loading dialog
	 * before any toast is shown.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String msgTxt = null;
			switch (msg.what) {
			case 414:
				if (requestType == 2) {
					msgTxt = "已经获取过了！";
				}
				break;
			case 417:
				if (requestType == 2) {
					// The order id from arg2 is kept for onNegativeButtonClicked(101), which opens that order.
					// onPositiveButtonClicked(101) clears it to -1.
					orderDetailId = msg.arg2;
					// Request code 101 and this tag link the dialog to the onNegativeButtonClicked / onPositiveButtonClicked
					// callbacks below.
					SimpleDialogFragment
							.createBuilder(activity, getSupportFragmentManager())
							.setTitle("优惠券获取成功")
							.setMessage("您可以到个人中心，查看您的优惠券订单！")
							.setPositiveButtonText("取消").setNegativeButtonText("去看看")
							.setRequestCode(101).setTag("custom-tag")
							.show();
				}
				break;
			case 411:
				if (requestType == 1) {
					// A successful collect sends a browse record of type 11 for the coupon;
					// showCoupon sends type 5.
					sendBrowseRecord(null, 11, coupon.getSubject(),
							coupon.getCouponid());
					msgTxt = "收藏成功!";
				}
				break;
			case 410:
				// Handled whatever requestType is.
				msgTxt = "已收藏，请不要重复收藏！";
				break;
			case 10:
				msgTxt = "可能网络异常，请重试！";
				break;
			case 12:
				msgTxt = "操作异常，请重试！";
				break;
			case 13:
				msgTxt = "已经到底了！";
				break;
			case 14:
				msgTxt = "解析数据异常！";
				break;
			case 201:
				memberAdapter.addData(memberList, false);
				break;
			case 11:
				// The coupon is stored before showCoupon runs so later clicks see it.
				coupon = (CouponBean) msg.obj;
				showCoupon(coupon);
				break;
			default:
				break;
			}
			dismissLoadingDialog();
			if (msgTxt != null) {
				MessageUtils.Utils.showTxt(activity, msgTxt);
			}
			return false;
		}
	});

	/**
	 * Handles the zero-buy time results; unlike the other handlers it does not dismiss the loading
	 * dialog.
	 */
	private Handler timerHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String msgTxt = null;
			switch (msg.what) {
			case 11:
				TimerBean bean = (TimerBean) msg.obj;
				updateCountdown(bean);
				break;
			case 12:
				msgTxt = "暂无数据";
				break;
			case 10:
				msgTxt = "网络异常";
				break;
			}
			if (msgTxt != null) {
				MessageUtils.Utils.showTxt(activity, msgTxt);
			}
			return false;
		}
	});

	private int picHeight;

	/**
	 * Does nothing for a null bean.
	 */
	public void showCoupon(CouponBean bean) {
		if (bean != null) {

			String title = bean.getSubject();
			// The title and name are set only for a non-empty subject; otherwise the title bar
			// keeps its default text.
			if (!CommonUtils.mUtils.isEmptys(title)) {
				titleView.setText(title.trim());
				nameView.setText(title.trim());
			}

			String imgUrl = CommonUtils.mUtils.getLXQ_SJURL(bean.getPicture(),
					bean.getShopid());
			ImageDisplayHelper.loadImage(imgUrl, picView);
			String startTime = CommonUtils.mUtils.formatDate(bean.getStarttime());
			String endTime = CommonUtils.mUtils.formatDate(bean.getEndtime());
			dateView.setText(getString(R.string.txt_end_date2, startTime,
					endTime));
			ruleView.setText(getString(R.string.txt_rule, bean.getUseRule()));

			String address = bean.getAddress();
			// An empty address is shown as a placeholder text instead.
			if (CommonUtils.mUtils.isEmptys(address)) {
				address = "暂无地址";
			}
			addressView.setText(getString(R.string.txt_address, address));
			String telephone = bean.getTelephone();
			if (CommonUtils.mUtils.isEmptys(telephone)) {
				phoneButton.setEnabled(false);
			} else {
				phoneButton.setEnabled(true);
			}
			// The distance from the current location to the shop is shown with "KM" appended.
			String range = AppTools.tools.getRange(bean.getLatitude(),
					bean.getLongitude(), appContext.currentLatitude,
					appContext.currentLongitude);
			rangeView.setText(range + "KM");
			shopNameView.setText(bean.getShopname());
			// Type 0 is free, type 1 shows the price, and type 2 shows the number of people to
			// invite; any other type disables the button.
			if (bean.getGetType() == 0) {
				actionButton.setText("免费获取");
				stateView.setText("免费");
				actionButton.setEnabled(true);
			} else if (bean.getGetType() == 1) {
				actionButton.setText("立即获取");
				stateView.setText(resources.getString(R.string.txt_price2,
						bean.getPrice()));
				actionButton.setEnabled(true);

			} else if (bean.getGetType() == 2) {
				stateView.setText(resources.getString(
						R.string.txt_order_invite_number, bean.getPeopleSum()));
				actionButton.setText("邀请获取");
				actionButton.setEnabled(true);
			} else {
				stateView.setText("暂无信息");
				actionButton.setEnabled(false);
			}

			sendBrowseRecord(null, 5, bean.getSubject(), bean.getCouponid());

		}

	}

	private void updateCountdown(TimerBean bean) {
		// Non-numeric strings make Long.parseLong throw NumberFormatException here.
		long toEnd = Long.parseLong(bean.getCloseTime());
		long toStart = Long.parseLong(bean.getOpenTime());
		long server = Long.parseLong(bean.getNowTime());
		// A zero in any of the three times marks the activity over, and no countdown is started.
		if (toEnd == 0 || toStart == 0 || server == 0) {
			remainingMillis = 0;
			countdownLabelView.setText("活动已结束");
			state = CouponFragment.CountdownState.OVER;
		} else {
			// With open 1000, close 5000 and server 3000 the activity is running and counts 5000 -
			// 3000 = 2000; with server 500 it has not started and counts 1000 - 500 = 500.
			if (server >= toStart && server < toEnd) {
				// 活动已开始
				countdownLabelView.setText("距离结束");
				remainingMillis = (toEnd - server);
				state = CouponFragment.CountdownState.STARING;
			} else {
				countdownLabelView.setText("距离开始");
				remainingMillis = toStart - server;
				state = CouponFragment.CountdownState.UNSTAR;
			}
			// The ticker is reset before each start so a restart from onFinish replaces the
			// previous countdown.
			countdownHelper.reset();
			countdownHelper.start(remainingMillis);
			if (state == CouponFragment.CountdownState.UNSTAR) {
				actionButton.setText("即将开始");
				actionButton.setEnabled(true);
			} else if (state == CouponFragment.CountdownState.STARING) {
				actionButton.setText("立即抢购");
				actionButton.setEnabled(true);
			} else if (state == CouponFragment.CountdownState.OVER) {
				actionButton.setText("已结束");
				actionButton.setEnabled(false);

			}
			// When the bought count, parsed from a string, equals the total, the coupon shows as
			// sold out and the button is disabled.
			if (Integer.parseInt(coupon.getBuyNum()) == coupon.getAllNum()) {
				stateView.setText("已抢光");
				actionButton.setEnabled(false);
			}

			if (toEnd == 0 || toStart == 0 || server == 0) {
				stateView.setText("活动已结束");
				actionButton.setEnabled(false);
			} else {
				// These checks run last and override the enabling above; before the open time the
				// button ends up disabled even though UNSTAR enabled it.
				if (server < toStart) {
					stateView.setText("活动未开始");
					actionButton.setEnabled(false);
				} else if (server > toEnd) {
					stateView.setText("活动已结束");
					actionButton.setEnabled(false);
				}

			}

		}
	}

	/**
	 * Holds the value last passed to countdownHelper.start, or 0 once the activity is marked over.
	 */
	private long remainingMillis = 0;

	@Override
	public void onNeutralButtonClicked(int m) {

	}

	@Override
	public void onPositiveButtonClicked(int m) {

		// 101 is the request code of the 417 success dialog.
		if (m == 101) {
			log(m + "---");
			orderDetailId = -1;
		}

	}

	@Override
	public void onNegativeButtonClicked(int i) {
		if (i == 101) {
			// The OrderBean carries only orderDetailId, and FragmentManagerActivity_txt is opened
			// with type 3 to show that order.
			OrderBean order = new OrderBean();
			order.setOrderDetailId(orderDetailId + "");
			if (order != null) {
				openActivityWithType(FragmentManagerActivity_txt.class, 3,
						null, order);
			}
		}

	}

}
