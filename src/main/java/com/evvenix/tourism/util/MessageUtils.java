/*
 * Routes every toast through ToastUtils.showMessage. The showToast overloads only swap argument
 * order, and the resource-id forms resolve the text with context first.
 */
package com.evvenix.tourism.util;

import android.content.Context;

import com.evvenix.tourism.widget.ToastUtils;

/**
 * The app's toast helper: every message goes through widget.ToastUtils.showMessage, so all toasts
 * share one look.
 */
public enum MessageUtils {
	Utils;

	public void showTxt(Context context, String text) {
		ToastUtils.showMessage(context, text);
	}

	public void showTxt(Context context, int resId) {
		showTxt(context, context.getString(resId));
	}

	public void showToast(String text, Context context) {
		showTxt(context, text);
	}

	public void showToast(int resId, Context context) {
		showTxt(context, resId);
	}
}
