/*
 * Shows a cancelable loading indicator with a message by wrapping a second Dialog styled with
 * R.style.dialogstyle. The constructor inflates loading_dialog_small into that inner dialog. show,
 * dismiss and isShowing act on the inner dialog, so the outer Dialog instance is never displayed
 * itself.
 */
package com.evvenix.tourism.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvenix.tourism.R;

/**
 * 该LoadiDialog重写了Dislog的方法
 * 
 */
public class LoadingDialog extends Dialog {
	private Context context;

	/**
	 * The dialog actually shown on screen. The inherited Dialog state is not used for display.
	 */
	private Dialog dialog;
	private ProgressBar progressBar;
	/**
	 * 显示Loading提示消息
	 */
	private TextView messageText;

	public LoadingDialog(Context context) {
		super(context);
		this.context = context;
		// Must be created before initView, which sets this dialog's content view.
		dialog = new Dialog(context, R.style.dialogstyle);
		initView();
	}

	/**
	 * 获取布局
	 */
	private void initView() {
		View view = LayoutInflater.from(context).inflate(
				R.layout.loading_dialog_small, null);
		dialog.setContentView(view);
		dialog.setCancelable(true);
		progressBar = (ProgressBar) view.findViewById(R.id.bar);
		messageText = (TextView) view.findViewById(R.id.tv_msg);

	}
	/**
	 * 设置显示的内容
	 * @param msg
	 */
	public void setMessage(String msg) {
		messageText.setText(msg);
	}

	@Override
	public synchronized void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public synchronized void show() {
		if (dialog != null) {
			dialog.show();

		}
	}

	@Override
	public boolean isShowing() {
		return dialog.isShowing();
	}

	/**
	 * Exposes the displayed dialog for callers that need its window or listeners rather than the
	 * wrapper.
	 */
	public Dialog getDialog() {
		return dialog;
	}

}
