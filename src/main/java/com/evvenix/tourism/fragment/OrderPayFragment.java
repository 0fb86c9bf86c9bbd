/*
 * Shows one order for payment. onCreate takes the order passed to newInstance, and initAdapter
 * asks the server for it again by its orderDetailId. The Handler gets the reply on the main
 * thread, where bindOrder fills the text lines built in createView and enables the pay button.
 * Request errors arrive on the same Handler and become a toast, and every message closes the
 * loading dialog opened in initAdapter. Pressing the button only calls pay.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.OrderBean;
import com.evvenix.tourism.util.MessageUtils;
import com.evvenix.tourism.widget.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 订单支付：按订单号取回订单，显示商品、订单号、数量和总价。
 * 应用里没有接入任何支付服务，所以点“确认支付”后订单仍是未支付。
 */
public class OrderPayFragment extends BaseViewFragment {

	/**
	 * Starts as the order from the arguments and is replaced by the server's copy when message 201
	 * arrives.
	 */
	private OrderBean order;

	private TextView nameText;
	private TextView orderNumText;
	private TextView quantityText;
	private TextView totalText;
	private TextView stateText;
	private Button payButton;

	/**
	 * Message 201 carries the fetched order; 10, 12, 13 and 14 are the request errors.
	 */
	private Handler handler = new Handler(new Handler.Callback() {
		// Returning false lets the Handler's own handleMessage run as well, which a plain Handler
		// leaves empty.
		@Override
		public boolean handleMessage(Message message) {
			String error = null;
			switch (message.what) {
			case 201:
				order = (OrderBean) message.obj;
				bindOrder(order);
				break;
			case 10:
				error = resources.getString(R.string.request_net_fail);
				break;
			case 12:
				error = resources.getString(R.string.request_fail);
				break;
			case 13:
				error = resources.getString(R.string.request_null);
				break;
			case 14:
				error = resources.getString(R.string.request_json_fail);
				break;
			default:
				break;
			}
			// Runs for every message, unknown codes included, so the dialog shown in initAdapter
			// closes on success and on failure alike.
			dismissLoadingDialog();
			if (error != null) {
				MessageUtils.Utils.showTxt(context, error);
			}
			return false;
		}
	});

	/**
	 * The bean is the order to pay; only its orderDetailId is needed.
	 */
	public static OrderPayFragment newInstance(int type, BaseBean bean) {
		OrderPayFragment fragment = new OrderPayFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("type", type);
		// A null bean leaves "bean" unset, so onCreate reads null and initAdapter stops with a
		// toast.
		if (bean != null) {
			bundle.putSerializable("bean", bean);
		}
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			// The bean must be an OrderBean, since it is cast here.
			order = (OrderBean) getArguments().getSerializable("bean");
		}
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		// 16 dp in pixels, e.g. 32 px at density 2.0, used as the outer padding and as the gap
		// above the button.
		int padding = (int) (16 * resources.getDisplayMetrics().density);
		LinearLayout content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);
		content.setPadding(padding, padding, padding, padding);
		nameText = addLine(content, 18);
		orderNumText = addLine(content, 14);
		quantityText = addLine(content, 14);
		totalText = addLine(content, 16);
		stateText = addLine(content, 14);
		payButton = new Button(context);
		payButton.setText("确认支付");
		// Stays disabled until bindOrder has data from the server, so pay cannot run before an
		// order is shown.
		payButton.setEnabled(false);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = padding;
		content.addView(payButton, lp);
		ScrollView scrollView = new ScrollView(context);
		scrollView.addView(content);
		return scrollView;
	}

	private TextView addLine(LinearLayout parent, int textSizeSp) {
		TextView line = new TextView(context);
		line.setTextSize(textSizeSp);
		// 6 dp above and below each line, e.g. 18 px at density 3.0.
		int gap = (int) (6 * resources.getDisplayMetrics().density);
		line.setPadding(0, gap, 0, gap);
		parent.addView(line);
		return line;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initData() {
		loadingDialog = new LoadingDialog(context);
	}

	@Override
	public void initListener() {
		// payButton is created in createView, so createView must have run before this.
		payButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pay();
			}
		});
	}

	/**
	 * The order is fetched again, so the amount shown is the one the server holds.
	 */
	@Override
	public void initAdapter() {
		// Without an order there is no orderDetailId to request, so no dialog is shown and nothing
		// is fetched.
		if (order == null) {
			MessageUtils.Utils.showTxt(context, "数据异常");
			return;
		}
		// loadingDialog comes from initData, and the Handler closes it when any reply arrives.
		loadingDialog.show();
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("orderDetailId", order.getOrderDetailId()));
		// 201 is the what code the reply comes back with, matching the success case in the
		// Handler.
		requestManager.getOrderDetail(handler, params, OrderBean.class, 201);
	}

	private void bindOrder(OrderBean order) {
		nameText.setText(order.getGoodName());
		orderNumText.setText(resources.getString(R.string.txt_order_number, order.getOrderNumber()));
		quantityText.setText(resources.getString(R.string.txt_order_number_hint, order.getNum()));
		totalText.setText(resources.getString(R.string.txt_order_allPrice_hint, order.getOrderTotal()));
		// Set locally, not read from the order; pay later replaces it.
		stateText.setText("待付款");
		payButton.setEnabled(true);
	}

	/**
	 * No payment service is available to the app, so a payment never completes and the order
	 * stays unpaid.
	 */
	private void pay() {
		stateText.setText("未支付");
		MessageUtils.Utils.showTxt(context, "支付未完成，订单未支付");
	}
}
