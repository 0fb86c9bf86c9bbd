/*
 * Shows the outcome of an order submission from a BundleBean passed in the arguments. Result type
 * 1 shows a failure message with a close button. Type 2 shows a success message whose button opens
 * the order detail screen and then closes the current activity.
 */
package com.evvenix.tourism.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.activity.FragmentManagerActivity_txt;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;
import com.evvenix.tourism.bean.BundleBean;

public class OrderResultFragment extends BaseViewFragment {
	public TextView titleText;
	private Button confirmButton;
	private int type;
	private BundleBean resultBean;

	/**
	 * onCreate casts the bean back to BundleBean, so callers must pass a BundleBean or null.
	 */
	public static OrderResultFragment newInstance(int type, BaseBean bean) {
		OrderResultFragment fragment = new OrderResultFragment();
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
		if (getArguments() != null) {
			type = getArguments().getInt("type");
			resultBean = (BundleBean) getArguments().getSerializable("bean");
		}
	}

	@Override
	public void initView() {
	}

	@Override
	public View createView(LayoutInflater inflater, ViewGroup container) {
		return inflater.inflate(R.layout.order_commit_result, container, false);
	}

	@Override
	public void initData() {
		titleText = (TextView) rootView.findViewById(R.id.tv_reset_success);
		confirmButton = (Button) rootView.findViewById(R.id.btn_ok);
		// A fragment made without a bean leaves the layout defaults and no button listener.
		// Result types other than 1 and 2 leave the layout defaults and no button listener.
		if (resultBean == null) {
			return;
		}
		if (resultBean.getReuslt_type() == 1) {
			titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_order_fail, 0, 0, 0);
			// Shows the title from the bean followed by a fixed encouragement suffix, with the
			// failure icon at the start.
			titleText.setText(resultBean.getTitle() + "！下次再接再厉");
			confirmButton.setText("关闭");
			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finishActivity();

				}
			});
		} else if (resultBean.getReuslt_type() == 2) {
			titleText.setCompoundDrawablesWithIntrinsicBounds(
					R.drawable.ic_reset_success, 0, 0, 0);
			titleText.setText(new StringBuilder().append("恭喜您!")
					.append(resultBean.getTitle()).toString());
			confirmButton.setText("查看订单详情");
			confirmButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Maps the source type to a detail type: 3 and 8 give 3, 6 gives 5, 7 gives 4,
					// and any other value passes through unchanged. For example, other_type 6
					// opens the detail screen with type 5.
					int type = resultBean.getOther_type();
					if (type == 3 || type == 8) {
						type = 3;
					} else if (type == 6) {
						type = 5;
					} else if (type == 7) {
						type = 4;
					}
					if (resultBean != null) {
						openActivityWithTitle(
								FragmentManagerActivity_txt.class, type, null,
								resultBean.getmBean());
					}

					// Closes the result screen after launching the detail screen, so pressing back
					// does not return here.
					finishActivity();

				}
			});
		}
	}

	@Override
	public void initListener() {

	}

	@Override
	public void initAdapter() {

	}

}
