/*
 * Shows one order's details. The fragment takes an order and a display type from its arguments,
 * then after a short delay requests the full order by its detail id and binds the reply to the
 * views. The handler is where the flow meets: the request posts its result or an error code back
 * to it, and it either rebinds the order or shows an error toast, closing the loading dialog in
 * every case. Binding picks an action code from the order's pay mode and state, and that code
 * decides what the state button does. The type field, read once in onCreate, decides the icon
 * size, the image URL helper and which detail screen opens.
 */
package com.evvenix.tourism.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.CustomDialog;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.ImageDisplayHelper;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.util.QrCodeUtil;
import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.CouponDetailActivity;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn;
import com.evvenix.tourism.activity.FragmentManagerActivity_Btn_three;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.activity.ProduceDetailActivity;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.widget.LoadingDialog;
import com.google.zxing.WriterException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/*
 * 订单详情
 */
public class OrderDetailFragment extends BaseViewFragment {
	private int type;
	private OrderBean order;
	private RelativeLayout.LayoutParams iconLayoutParams;
	/**
	 * Message 201 carries the fetched order, which replaces the one from the arguments, so later
	 * clicks act on the fetched data. Codes 10, 12, 13 and 14 map to error strings, and any other
	 * code only closes the dialog.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message message) {
			String toastText = null;
			switch (message.what) {
			case 201:
				order = (OrderBean) message.obj;
				bindOrder(order);
				break;
			case 12:
				toastText = resources.getString(R.string.request_fail);
				break;
			case 13:
				toastText = resources.getString(R.string.request_null);
				break;
			case 14:
				toastText = resources.getString(R.string.request_json_fail);
				break;
			case 10:
				toastText = resources.getString(R.string.request_net_fail);
				break;
			default:
				break;
			}
			// Runs for every message, success or error, because the dialog shown before the
			// request must close whatever outcome arrives.
			dismissLoadingDialog();
			if (toastText != null) {
				MessageUtils.Utils.showTxt(context, toastText);
			}
			return false;
		}
	});

	/**
	 * Type and the optional bean go into the arguments bundle, and onCreate casts the bean back to
	 * OrderBean, so callers must pass an OrderBean or null.
	 */
	public static OrderDetailFragment newInstance(int type, BaseBean bean) {
		OrderDetailFragment fragment = new OrderDetailFragment();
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
			type = bundle.getInt("type");
			order = (OrderBean) bundle.getSerializable("bean");
		}
	}

	@Override
	public void initView() {

	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.order_detail, container, false);
	}

	private TextView tvName;
	private TextView tvState;
	private TextView tvNumber;
	private ImageView ivPic;
	private ViewStub codeStub;
	private TextView stateButton;
	private TextView cancelStateButton;
	private TextView orderNumText;
	private TextView dateText;
	private TextView phoneText;
	private TextView quantityText;
	private TextView orderStateText;

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(context);
		tvName = (TextView) rootView.findViewById(R.id.tv_name);
		tvState = (TextView) rootView.findViewById(R.id.tv_state);
		tvNumber = (TextView) rootView.findViewById(R.id.tv_number);
		ivPic = (ImageView) rootView.findViewById(R.id.iv_pic);
		// Must run after onCreate has read type, because the icon size depends on it.
		ivPic.setLayoutParams(createIconLayoutParams());
		codeStub = (ViewStub) rootView.findViewById(R.id.vs_code);
		stateButton = (TextView) rootView.findViewById(R.id.btn_state);
		cancelStateButton = (TextView) rootView
				.findViewById(R.id.btn_cancel_state);
		orderNumText = (TextView) rootView.findViewById(R.id.tv_oredrNum);
		dateText = (TextView) rootView.findViewById(R.id.tv_oredr_date);
		phoneText = (TextView) rootView.findViewById(R.id.tv_oredr_phone);
		quantityText = (TextView) rootView.findViewById(R.id.tv_oredr_shuliang);
		orderStateText = (TextView) rootView.findViewById(R.id.tv_oredr_state);

	}

	/**
	 * Types 4 and 5 get a square 79 dp icon. Type 3 gets a 110 dp wide banner whose height is
	 * scaled by 41/81. For example, at 330 px wide the height is 330*41/81 = 167 px after integer
	 * division. The size is also kept in iconSize.
	 */
	private RelativeLayout.LayoutParams createIconLayoutParams() {
		if (type == 4 || type == 5) {
			iconSize = DisplayUtil.dpToPx(context, 79.0F);
			iconLayoutParams = new RelativeLayout.LayoutParams(iconSize,
					iconSize);
		} else if (type == 3) {
			iconSize = DisplayUtil.dpToPx(context, 110.0F);
			iconLayoutParams = new RelativeLayout.LayoutParams(iconSize,
					iconSize * 41 / 81);
		}
		return iconLayoutParams;
	}

	@Override
	public void initListener() {
		((RelativeLayout) rootView.findViewById(R.id.incld_order))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {// 跳转到详情
						if (order != null) {
							jumpToDetail();
						}
					}
				});
	}

	@Override
	public void initAdapter() {
		if (order != null) {
			// Posted through the same handler with a 100 ms delay, so the dialog and request start
			// after the current setup pass. The reply comes back to this handler as message 201.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					loadingDialog.show();
					List<NameValuePair> params = new ArrayList<NameValuePair>();
					params.add(new BasicNameValuePair("orderDetailId", order
							.getOrderDetailId()));
					requestManager.getOrderDetail(handler, params, OrderBean.class,
							201);
				}
			}, 100);
		} else {
			// Without an order there is no detail id to request, so only a toast is shown.
			MessageUtils.Utils.showTxt(context, "数据异常");
		}
	}

	private int iconSize;

	private void bindOrder(OrderBean order) {
		tvName.setText(order.getGoodName());
		tvState.setText(order.getShopName());
		tvState.setBackgroundResource(0);
		String picUrl = order.getPic();
		// Types 4 and 5 build the picture URL with the same helper and type 3 with another, both
		// keyed by shop id. Any other type uses the raw picture value.
		if (type == 4) {
			picUrl = CommonUtils.mUtils.getLXQ_YHJURL(picUrl, order.getShopId());
		} else if (type == 3) {
			picUrl = CommonUtils.mUtils.getLXQ_SJURL(picUrl, order.getShopId());
		} else if (type == 5) {
			picUrl = CommonUtils.mUtils
					.getLXQ_YHJURL(picUrl, order.getShopId());
		}
		ImageDisplayHelper.displayImage(picUrl, ivPic);
		orderNumText.setText(resources.getString(R.string.txt_order_number,
				order.getOrderNumber()));
		// Formats the apply time, for example as 2024-01-05 09:30:00, using the device's default
		// locale.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		dateText.setText(resources.getString(R.string.txt_order_date,
				CommonUtils.mUtils.formatDate(format, order.getApplyTime())));
		phoneText.setText(resources.getString(R.string.txt_order_phone,
				order.getMemberPhone()));

		quantityText.setText(resources.getString(
				R.string.txt_order_number_hint, order.getNum()));
		StringBuilder priceSummary = new StringBuilder();
		// Stays -1 when the pay mode or state matches no case below; bindButtonAction then
		// attaches a listener that does nothing on click.
		int action = -1;
		// Free orders: state 0 is unused and shows the code block, 1 is used, and -1 is expired.
		// The state line always shows a zero total.
		if (order.getGetType() == 0) {// 免费领取
			priceSummary.append(resources.getString(R.string.txt_order_allPrice_hint,
					"0"));
			priceSummary.append("  ");
			priceSummary.append(resources.getString(
					R.string.txt_order_number_hint, order.getNum()));
			orderStateText.setText(resources.getString(
					R.string.txt_order_allPrice_hint, "0"));
			switch (order.getState()) {
			case 0:
				action = 1;
				stateButton.setText("二维码验证");
				showCode(order, "未使用");
				break;
			case 1:
				action = 2;
				stateButton.setText("进店看看");
				showCode(order, "已使用");
				break;
			case -1:
				action = -1;
				stateButton.setText("已过期");
				stateButton.setEnabled(false);
				break;

			}
		} else if (order.getGetType() == 1) {// 付费领取
			priceSummary.append(resources.getString(R.string.txt_order_allPrice_hint,
					order.getGoodPrice()));
			priceSummary.append("  ");
			priceSummary.append(resources.getString(
					R.string.txt_order_number_hint, order.getNum()));
			orderStateText
					.setText(resources.getString(
							R.string.txt_order_allPrice_hint,
							order.getOrderTotal()));
			switch (order.getState()) {
			case 1:
				action = 4;
				stateButton.setText("去付款");
				break;
			case 2:
				action = 1;
				stateButton.setText("二维码验证");
				showCode(order, "未使用");
				break;
			case 3:
				action = 2;
				stateButton.setText("进店看看");
				showCode(order, "已使用");
				break;
			case -1:
				action = -1;
				stateButton.setText("已过期");
				stateButton.setEnabled(false);
				break;

			}
		} else if (order.getGetType() == 2) {// 开团享免费
			priceSummary.append(resources.getString(
					R.string.txt_order_people_number, order.getInviteNum()));
			priceSummary.append("  ");
			priceSummary.append(resources.getString(
					R.string.txt_order_number_hint, order.getNum()));
			orderStateText.setText(resources.getString(
					R.string.txt_order_invite, order.getHadInvitedNum()));
			switch (order.getState()) {
			case 2:
				stateButton.setText("二维码验证");
				action = 1;
				showCode(order, "未使用");
				break;
			case 3:
				action = 2;
				stateButton.setText("进店看看");
				showCode(order, "已使用");
				break;
			case 1:
				action = 3;
				stateButton.setText("去邀请");
				break;
			case -1:
				action = -1;
				stateButton.setText("已过期");
				stateButton.setEnabled(false);
				break;

			}
		}
		// Sets a new listener on each bind, so the button follows the latest order and action.
		bindButtonAction(action, order);
		tvNumber.setText(priceSummary.toString());
	}

	/**
	 * ViewStub.inflate can run only once, so this flag chooses between inflating the stub and
	 * showing the view it already produced.
	 */
	private boolean codeShown = false;
	View codeView = null;

	private void showCode(OrderBean order, String state) {
		if (!codeShown) {
			codeShown = true;
			codeView = codeStub.inflate();
		} else {
			codeView.setVisibility(View.VISIBLE);
		}
		// Looked up from the root view because the inflated stub content joins that tree. The code
		// text uses the fixed prefix "01" before the identify code.
		TextView codeNumText = (TextView) rootView
				.findViewById(R.id.tv_codeNum);
		TextView codeStateText = (TextView) rootView
				.findViewById(R.id.tv_code_state);
		codeNumText.setText(resources.getString(R.string.txt_order_code, "01",
				order.getIdentifyCode()));
		codeStateText.setText(state);
	}

	/**
	 * Action 1 opens the QR dialog and 2 opens the item's detail page. Action 3 opens the invite
	 * screen with screen code 8 for type 4 and 1 for type 3; other types do nothing. Action 4
	 * opens the payment screen with the order as a type 4 bundle.
	 */
	private void bindButtonAction(final int action, final OrderBean order) {
		stateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (action == 1) {
					showScanDialog(order);
				} else if (action == 2) {
					jumpToDetail();
				} else if (action == 3) {
					if (type == 4) {
						openActivityWithTitle(FragmentManagerActivity_txt.class,
								8, null, order);
					} else if (type == 3) {
						openActivityWithTitle(FragmentManagerActivity_txt.class,
								1, null, order);
					}
				} else if (action == 4) {
					BundleBean bean = createBundleBean();
					bean.setType(4);
					bean.setmBean(order);
					openActivityWithBean(FragmentManagerActivity_Btn.class,
							bean);
				}
			}
		});
	}

	/**
	 * Each type opens a different detail page keyed by a different id on the order.
	 * Integer.parseInt throws NumberFormatException if that id is null or not numeric. Type 4 also
	 * passes the goods name as the title.
	 */
	private void jumpToDetail() {
		if (type == 4) {
			BundleBean bean = createBundleBean();
			ActivityBean event = new ActivityBean();
			event.setId(Integer.parseInt(order.getEventId()));
			bean.setmBean(event);
			bean.setTitle(order.getGoodName());
			bean.setType(1);
			openActivityWithBean(FragmentManagerActivity_Btn_three.class, bean);
		} else if (type == 5) {
			Intent intent = new Intent(context, ProduceDetailActivity.class);
			intent.putExtra("id", Integer.parseInt(order.getGoodsId()));
			startActivity(intent);
		} else if (type == 3) {// 优惠券
			Intent intent = new Intent(context, CouponDetailActivity.class);
			intent.putExtra("id", Integer.parseInt(order.getTicketId()));
			startActivity(intent);

		}

	}

	LinearLayout.LayoutParams qrLayoutParams;
	/**
	 * QR images are shown at 200 dp square through qrLayoutParams, which the initializer below
	 * builds.
	 */
	int qrSize = DisplayUtil.dpToPx(context, 200.0F);
	{
		qrLayoutParams = new LinearLayout.LayoutParams(qrSize, qrSize);
	}

	/**
	 * Builds a new bottom dialog on each call that shows the order's identify code both as a QR
	 * image and as text.
	 */
	private void showScanDialog(final OrderBean data) {
		final CustomDialog dialog = createBottomDialog(context,
				R.layout.order_scan_dialog);
		View dialogView = dialog.getContentView();
		final ImageView ivScan = (ImageView) dialogView
				.findViewById(R.id.iv_scan);
		final TextView tvCode = (TextView) dialogView.findViewById(R.id.tv_code);
		TextView btnCancel = (TextView) dialogView.findViewById(R.id.tv_cancel);
		ivScan.setLayoutParams(qrLayoutParams);
		Bitmap qrBitmap;
		try {
			// The bitmap is rendered at 400x400 px and scaled into the 200 dp view. On
			// WriterException the image stays empty, but the text code still appears.
			qrBitmap = QrCodeUtil.createQrCodeSized(data.getIdentifyCode(),
					400, 400);
			ivScan.setImageBitmap(qrBitmap);
		} catch (WriterException e) {
			e.printStackTrace();
		}
		tvCode.setText(resources.getString(R.string.txt_order_code, "01",
				data.getIdentifyCode()));
		// The cancel button only dismisses the dialog and changes no order state.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (dialog != null) {
					dialog.dismiss();
				}

			}
		});
		dialog.show();
	}
}
