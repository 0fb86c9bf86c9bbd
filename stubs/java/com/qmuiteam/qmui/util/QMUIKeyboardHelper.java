// Stand-in for QMUI 1.1.x's QMUIKeyboardHelper: whether the soft keyboard is up, and hiding it.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class QMUIKeyboardHelper {

	/** The keyboard is taken to be up when it hides more than 100dp of the window's bottom. */
	public static boolean isKeyboardVisible(Activity activity) {
		View root = activity.getWindow().getDecorView();
		Rect visible = new Rect();
		root.getWindowVisibleDisplayFrame(visible);
		return root.getHeight() - visible.bottom > 100 * activity.getResources().getDisplayMetrics().density;
	}

	public static boolean hideKeyboard(View view) {
		InputMethodManager inputMethodManager = (InputMethodManager) view.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		return inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}
}
