// Stand-in for QMUI 1.1.x's QMUIStatusBarHelper: lets the content draw under a see-through status bar, makes the
// status bar icons dark, and gives the status bar height.
package com.qmuiteam.qmui.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class QMUIStatusBarHelper {

	/** Callers check for API 19 first. */
	public static void translucent(Activity activity) {
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= 21) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View decorView = window.getDecorView();
			decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(Color.TRANSPARENT);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	/** Dark status bar icons; only Android 6.0 and later can show them, so earlier ones answer false. */
	public static boolean setStatusBarLightMode(Activity activity) {
		// QMUI also tries MIUI and Flyme ways of darkening the icons below 23; this stub answers
		// false on every such device.
		if (Build.VERSION.SDK_INT < 23) {
			return false;
		}
		View decorView = activity.getWindow().getDecorView();
		decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
		return true;
	}

	public static int getStatusbarHeight(Context context) {
		return context.getResources().getDimensionPixelSize(
				context.getResources().getIdentifier("status_bar_height", "dimen", "android"));
	}
}
