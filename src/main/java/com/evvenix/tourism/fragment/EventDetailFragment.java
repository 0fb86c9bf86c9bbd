/*
 * Shows one event's details and lets the user sign up for it, add it to favorites, share it, call
 * its phone number or open its shop. The event bean arrives through the fragment arguments, and
 * initAdapter uses its id to request the full details and the attendee list. Every result returns
 * as a message to one handler, which fills the views, updates the grid or shows a toast. The
 * actionType field records whether the last request was a favorite (1) or a signup (2), so one
 * result code can map to different text. selectedId carries the order id from a successful signup
 * to the confirmation dialog's buttons.
 */
package com.evvenix.tourism.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.GPZDetailActivity;
import com.evvenix.tourism.activity.PhotoRequestActiviy;
import com.evvenix.tourism.base.AbsCommonAdapter;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.bean.Member;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.AppTools;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.LoginHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.ViewHolder;
import com.evvenix.tourism.widget.AbsGridView;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import eu.inmite.android.lib.dialogs.ISimpleDialogListener;
import eu.inmite.android.lib.dialogs.SimpleDialogFragment;

public class EventDetailFragment extends BaseViewFragment implements
		ISimpleDialogListener {
	/**
	 * Grid of attendee head pictures; the column count is computed in initPhotoGrid.
	 */
	private AbsGridView photoGrid;
	private AbsCommonAdapter<Member> photoAdapter;
	/**
	 * Created in initData and passed to getAttendMembers; the handler copies it into the adapter
	 * on code 201.
	 */
	private List<Member> members;

	private ImageView posterImage;
	private TextView titleText;
	private TextView dateText;
	private TextView placeText;
	private TextView peoplesText;
	private TextView addressText;
	private TextView rangeText;
	private TextView shopNameText;
	private TextView descText;
	private TextView joinNumText;

	private ImageView phoneIcon;

	private TextView stateButton;
	private TextView stateText;

	/**
	 * Set from the arguments in onCreate, then replaced by the loaded detail on message 11; every
	 * click handler checks it for null first.
	 */
	private ActivityBean activityBean;

	/**
	 * -1 until a request starts; 1 for a favorite request, 2 for a signup order; the handler reads
	 * it to choose toast text.
	 */
	private int actionType = -1;

	private int type;
	/**
	 * Order id from the signup-success message (arg2); -1 when none or after the dialog is
	 * cancelled.
	 */
	private int selectedId = -1;

	/**
	 * Passed as the last argument of addOrder in submitSignup.
	 */
	private final static int REQUEST_SIGNUP = 0;

	/**
	 * Runs on the thread that created the fragment; it returns false after each message.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			String toast = null;
			switch (msg.what) {
			// obj carries the parsed ActivityBean; fillData redraws the whole screen from it.
			case 11: // 活动详情
				activityBean = (ActivityBean) msg.obj;
				fillData(activityBean);
				break;
			// Codes 410, 411 and 414 only give text for the action in actionType; with actionType
			// -1 no toast appears.
			case 410:
				if (actionType == 1) {
					toast = "收藏失败，请稍后重试！";
				} else if (actionType == 2) {
					toast = "提交订单失败，请稍后重试！";
				}
				break;
			case 411:
				if (actionType == 1) {
					toast = "收藏成功";
				}
				break;
			case 414:
				if (actionType == 1) {
					toast = "已经收藏过了！";
				} else if (actionType == 2) {
					toast = "已经报名过了！";
				}
				break;
			case 416:
				toast = "活动已结束！";
				break;
			case 415:
				toast = "活动还没开始！";
				break;
			case 14:
				toast = "解析数据异常！";
				break;
			case 10:
				toast = "可能网络有异常";
				break;
			case 12:
				toast = "操作失败,请重试!";
				break;
			// Signup succeeded: the dialog targets this fragment with request code 101, which the
			// button callbacks check.
			case 417:
				if (actionType == 2) {
					selectedId = msg.arg2;
					SimpleDialogFragment.SimpleDialogBuilder builder = SimpleDialogFragment
							.createBuilder(context, getFragmentManager());
					builder.setTitle("活动报名成功").
					setMessage("您可以到个人中心，查看您的活动订单！").
					setNegativeButtonText("取消").
					setPositiveButtonText("去看看").
					setTargetFragment(EventDetailFragment.this, 101).
					setTag("tc-tag");
					builder.show();
				}
				break;
			case 201:
				// Code 201 signals that getAttendMembers has filled the members list passed by
				// reference in initAdapter. That list is then pushed into the adapter.
				photoAdapter.addData(members, false);
				break;
			default:
				break;
			}
			// Runs for every message, including codes with no toast, so the dialog shown before a
			// request always closes.
			dismissLoadingDialog();
			if (toast != null) {
				MessageUtils.Utils.showTxt(context, toast);
			}
			return false;
		}
	});

	/**
	 * bean may be null and is then left out; onCreate casts it to ActivityBean, so any bean passed
	 * here must be one.
	 */
	public static EventDetailFragment newInstance(int type, BaseBean bean) {
		EventDetailFragment fragment = new EventDetailFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle bundle = getArguments();
		if (bundle != null) {
			this.type = bundle.getInt("type");
			this.activityBean = (ActivityBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.tcevent_detail, container, false);
	}

	@Override
	public void initView() {

	}

	/**
	 * The state button and phone icon start disabled and only fillData enables them, so nothing
	 * can be tapped before details arrive.
	 */
	@Override
	public void initData() {
		this.members = new ArrayList<Member>();
		this.shareHelper = ShareManager.getInstance();
		this.loadingDialog = new LoadingDialog(context);

		this.posterImage = (ImageView) rootView.findViewById(R.id.iv_pic);
		this.titleText = (TextView) rootView.findViewById(R.id.tv_title);
		this.dateText = (TextView) rootView.findViewById(R.id.tv_date);
		this.placeText = (TextView) rootView.findViewById(R.id.tv_place);
		this.peoplesText = (TextView) rootView.findViewById(R.id.tv_peoples);
		this.addressText = (TextView) rootView.findViewById(R.id.tv_address);
		this.rangeText = (TextView) rootView.findViewById(R.id.tv_range);
		this.shopNameText = (TextView) rootView.findViewById(R.id.tv_shopName);
		this.descText = (TextView) rootView.findViewById(R.id.tv_desc);
		this.joinNumText = (TextView) rootView.findViewById(R.id.tv_joinNum);

		this.stateButton = (TextView) rootView.findViewById(R.id.btn_state);
		stateButton.setEnabled(false);
		this.stateText = (TextView) rootView.findViewById(R.id.tv_state);

		initPhotoGrid();

		this.phoneIcon = (ImageView) rootView.findViewById(R.id.iv_phone);
		phoneIcon.setEnabled(false);
		// The callback fills the share parameters only once a bean is loaded; otherwise params
		// stay as ShareManager gave them.
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context context, ShareParams params) {
				if (activityBean != null) {
					String url = CommonUtils.mUtils.getLXQ_YHJURL(
							activityBean.getPoster(), activityBean.getShopId());
					String sharePicUrl = CommonUtils.mUtils
							.getHTTP_LXQ_Share_xxhd(activityBean.getId() + "",
									activityBean.getShopId());
					// Share thumbnail is a square 120 dp wide, converted to pixels for the device.
					int size = DisplayUtil.dpToPx(EventDetailFragment.this.context, 120.0F);
					params.setWidth(size);
					params.setHeight(size);
					params.setTextSize(24);
					params.setId(activityBean.getId() + "");
					params.setTitle(activityBean.getTitle());
					params.setText(resources.getString(
							R.string.txt_share_ww, "活动"));
					params.setDate(CommonUtils.mUtils
							.formatDate(new Date()));
					params.setImagePath(null);
					params.setSite(resources.getString(R.string.app_name));
					params.setComment(null);
					params.setTitleUrl(sharePicUrl);
					params.setUrl(sharePicUrl);
					params.setShareType(1);
					params.setImageUrl(url);
					params.setThumbUrl(url);
					params.setSiteUrl(params.getLinkUrl());
					params.setSitePicUrl(params.getPicUrl());
				}
			}
		});
	}

	/**
	 * Sizes the attendee grid. For example, if dpToPx(45) returns 135 on a 1080-px screen, each
	 * cell takes 135 + 18 = 153 px, floor(1080 / 153) = 7, minus one leaves 6 columns.
	 */
	private void initPhotoGrid() {
		this.photoGrid = (AbsGridView) rootView
				.findViewById(R.id.mAbsGridView);
		double columnWidth = DisplayUtil.dpToPx(context, 45.0F);
		double horizontalSpacing = 18;
		int colnum = (int) Math.floor(AppContext.screenWidth
				/ (columnWidth + horizontalSpacing));
		colnum = colnum - 1;
		// One square size, final so the adapter can reuse it for every picture cell.
		final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams((int) columnWidth,
				(int) columnWidth);
		photoGrid.setNumColumns(colnum);
		photoAdapter = new AbsCommonAdapter<Member>(context,
				R.layout.lay_photos_item, app) {
			@Override
			public void convert(ViewHolder holder, Member item, int position) {
				convertItem(holder, item, position);
			}

			public void convertItem(ViewHolder holder, Member item, int position) {
				ImageView iv_pic = holder.getViewWithParams(R.id.iv_pic, params);
				AppTools.tools.setHeadPic(item.getHeadPic(), iv_pic);
			}
		};
		this.photoGrid.setAdapter(photoAdapter);
	}

	@Override
	public void initListener() {
		this.posterImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityBean != null) {
					Intent intent = new Intent(context, PhotoRequestActiviy.class);
					intent.putExtra("id", activityBean.getId());
					startActivity(intent);
				}
			}
		});

		this.phoneIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (activityBean != null) {
					String phone = activityBean.getTelephone();
					if (!CommonUtils.mUtils.isEmptys(phone)) {
						startActivity(AppTools.tools.makePhone(phone));
					}
				}
			}
		});

		// The shop id must be a decimal string, or Integer.parseInt throws NumberFormatException.
		rootView.findViewById(R.id.linlay_shopMsg).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (activityBean != null) {
							Commonbean commonbean = new Commonbean();
							commonbean.setId(Integer.parseInt(activityBean.getShopId()));
							commonbean.setShopName(activityBean.getShopName());
							Intent intent = new Intent(context,
									GPZDetailActivity.class);
							intent.putExtra("type", 301);
							intent.putExtra("bean", commonbean);
							startActivity(intent);
						}
					}
				});

		this.stateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A user who is not logged in gets nothing from the tap, since submitSignup reads
				// the member id from app.userInfo.
				if (!LoginHelper.mHelp.isLogin(app, context)) {
					return;
				}
				if (activityBean != null) {
					// getGetType 0 (free) and 2 (invite) submit an order here; 1 (paid) opens the
					// order screen instead with quantity "1" and order type 3.
					switch (activityBean.getGetType()) {
					case 0:
					case 2:
						loadingDialog.setMessage("提交订单......");
						loadingDialog.show();
						// Set before the request so the handler picks the signup wording for its
						// reply.
						actionType = 2;
						submitSignup();
						break;
					case 1:
						OrderBean bean = new OrderBean();
						bean.setShopName(activityBean.getShopName());
						bean.setGoodName(activityBean.getTitle());
						bean.setNum("1");
						bean.setGoodsId(activityBean.getId() + "");
						bean.setGoodPrice(activityBean.getFee());
						bean.setGetType(3);
						bean.setShopId(activityBean.getShopId());
						openActivityWithTitle(FragmentManagerActivity_Btn.class, 7, null, bean);
						break;
					default:
						break;
					}
				}
			}
		});
	}

	/**
	 * 提交活动报名订单
	 */
	private void submitSignup() {
		// Builds a signup order with memberId, the event id as targetId and type "3"; needs a
		// logged-in member and a non-null activityBean.
		@SuppressWarnings("unchecked")
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("memberId", Integer
				.toString(app.userInfo.getMember().getId())));
		nameValuePairs.add(new BasicNameValuePair("targetId", Integer
				.toString(activityBean.getId())));
		nameValuePairs.add(new BasicNameValuePair("type", "3"));
		requestManager.addOrder(handler, nameValuePairs,
				REQUEST_SIGNUP);
	}

	@Override
	public void initAdapter() {
		// The requests are posted 50 ms later on the handler rather than sent at once. Without a
		// bean from the arguments, no request is sent and no dialog is shown.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (activityBean != null) {
					loadingDialog.show();
					// Both requests share one handler: details come back as code 11, attendees as
					// 201. Each call builds its own parameter list.
					requestManager.getActivityDetail(handler, buildEventParams(),
							ActivityBean.class, 11);
					requestManager.getAttendMembers(handler, members, buildEventParams(), Member.class, 201);
				}
			}
		}, 50);
	}

	/**
	 * 构建活动请求参数
	 */
	@SuppressWarnings("unchecked")
	private List<NameValuePair> buildEventParams() {
		// Requires a non-null activityBean; holds only the eventId pair.
		List<NameValuePair> list = new ArrayList<NameValuePair>(1);
		// 请求条件
		list.add(new BasicNameValuePair("eventId", (activityBean.getId() + "")));
		return list;
	}

	/**
	 * 填充数据
	 */
	private void fillData(ActivityBean activityBean) {
		this.titleText.setText(activityBean.getTitle());
		// Valid, past and begin times are parsed as long numbers when present; an empty string
		// leaves 0, which is still passed to formatDate.
		long vtime = 0;
		if (!CommonUtils.mUtils.isEmptys(activityBean.getValidTime())) {
			vtime = Long.parseLong(activityBean.getValidTime());
		}
		long ptime = 0;
		if (!CommonUtils.mUtils.isEmptys(activityBean.getPastTime())) {
			ptime = Long.parseLong(activityBean.getPastTime());
		}
		String vtimeStr = CommonUtils.mUtils.formatDate(vtime);
		String ptimeStr = CommonUtils.mUtils.formatDate(ptime);
		long beginTime = 0;
		if (!CommonUtils.mUtils.isEmptys(activityBean.getBeginTime())) {
			beginTime = Long.parseLong(activityBean.getBeginTime());
		}
		String beginTimeStr = CommonUtils.mUtils.formatDate(beginTime);
		this.dateText.setText(vtimeStr + "至" + ptimeStr);
		this.placeText.setText(activityBean.getPlace());
		// The same joins count fills both the people label and the bracketed count beside the
		// grid.
		this.peoplesText.setText(activityBean.getJoins() + "人");
		this.joinNumText.setText("(" + activityBean.getJoins() + "人)");
		this.shopNameText.setText(activityBean.getShopName());
		String address = activityBean.getAddress();
		if (CommonUtils.mUtils.isEmptys(address)) {
			address = "暂无地址信息";
		}
		this.addressText.setText(address);
		// Distance from the user's current app location to the event's coordinates, shown with a
		// "KM" suffix.
		String range = AppTools.tools.getRange(
				activityBean.getLatitude(), activityBean.getLongitude(),
				app.currentLatitude, app.currentLongitude);
		this.rangeText.setText(range + "KM");

		// 加载活动海报
		ImageDisplayHelper.loadImage(
				CommonUtils.mUtils.getLXQ_YHJURL(
						activityBean.getPoster(), activityBean.getShopId())
				, this.posterImage);
		
		String applyDate = resources.getString(R.string.txt_event_apply_date, vtimeStr, ptimeStr);
		String startDate = resources.getString(R.string.txt_event_star_date, beginTimeStr);
		String upperLimit = resources.getString(R.string.txt_event_up_limit, activityBean.getUpperLimit());
		// The lower limit line always shows "0"; the other lines take their values from the bean.
		String lowerLimit = resources.getString(R.string.txt_event_down_limit, "0");
		String localt = resources.getString(R.string.txt_event_localt, activityBean.getPlace());
		String beas = activityBean.getDetails();
		this.descText.setText(applyDate + "\n" + startDate + "\n" + upperLimit + "\n" + lowerLimit + "\n" + localt + "\n\n" + beas);

		String phone = activityBean.getTelephone();
		if (CommonUtils.mUtils.isEmptys(phone)) {
			phoneIcon.setEnabled(false);
		} else {
			phoneIcon.setEnabled(true);
		}
		// 获参类型：0 免费，1 付费，2 邀请
		if (activityBean.getGetType() == 0) {
			this.stateButton.setText("免费报名");
			this.stateText.setText("免费");
			this.stateButton.setEnabled(true);
		} else if (activityBean.getGetType() == 1) {
			this.stateButton.setText("立即报名");
			this.stateText.setText(resources.getString(
					R.string.txt_price2, activityBean.getFee()));
			this.stateButton.setEnabled(true);
		} else if (activityBean.getGetType() == 2) {
			this.stateText
					.setText(resources.getString(R.string.txt_order_invite_number, activityBean.getPeopleSum()));
			this.stateButton.setText("邀请报名");
			this.stateButton.setEnabled(true);
		} else {
			stateText.setText("暂无信息");
			stateButton.setEnabled(false);
		}

		// 判断是否可以报名
		long nowTime = System.currentTimeMillis();
		if (!CommonUtils.mUtils.isEmptys(activityBean.getNowTime())) {
			nowTime = Long.parseLong(activityBean.getNowTime());
		}
		// Signup stays open only when both times are set, ptime is after vtime, and now lies
		// strictly between them. Example: vtime 1000, ptime 5000, now 3000 keeps the button; now
		// 5000 disables it. This check runs last, so it overrides the join-type branch above.
		if (vtime > 0
				&& (nowTime > vtime && ptime > 0 && ptime > vtime && nowTime < ptime)) {
		} else {
			this.stateButton.setEnabled(false);
			this.stateText.setText("活动报名未开始或已结束");
		}

	}

	@Override
	public Object getValueAt(int column) {
		if (column == 10) {
			shareHelper.showShare(context, getActivity().getWindow().getDecorView());
		} else if (column == 11) {
			if (activityBean != null) {
				// Marks the request as a favorite so codes 410, 411 and 414 show the favorite
				// wording.
				actionType = 1;
				requestManager.enrollActivity(handler, buildSignupParams(),
						11);
			}
		}
		return super.getValueAt(column);
	}

	/**
	 * 构建收藏请求参数
	 */
	private List<NameValuePair> buildSignupParams() {
		// Favorite request: memberId, status "0", the eventId and type "1"; needs a logged-in
		// member.
		@SuppressWarnings("unchecked")
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("memberId", Integer
				.toString(app.userInfo.getMember().getId())));
		nameValuePairs.add(new BasicNameValuePair("status", "0"));
		nameValuePairs.add(new BasicNameValuePair("eventId", Integer
				.toString(activityBean.getId())));
		nameValuePairs.add(new BasicNameValuePair("type", "1"));
		return nameValuePairs;
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		// Request code 101 is the signup dialog; cancelling forgets the stored order id.
		if (requestCode == 101) {
			selectedId = -1;
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if (requestCode == 101) {
			// Opens the order detail screen (code 4) for the order id from the signup reply; after
			// a cancel this id is -1.
			OrderBean bean = new OrderBean();
			bean.setOrderDetailId(selectedId + "");
			if (bean != null) {
				openActivityWithTitle(FragmentManagerActivity_txt.class,
						4, null, bean);
			}
		}
	}

	@Override
	public void onNeutralButtonClicked(int requestCode) {
	}
}
