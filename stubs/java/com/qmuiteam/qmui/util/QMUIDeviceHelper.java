// Stand-in for QMUI 1.1.x's QMUIDeviceHelper: tells Meizu's Flyme and Xiaomi's MIUI systems from the build info.
package com.qmuiteam.qmui.util;

import android.os.Build;

import java.util.Locale;

public class QMUIDeviceHelper {

	public static boolean isFlyme() {
		return Build.DISPLAY.toLowerCase(Locale.ROOT).contains("flyme");
	}

	public static boolean isMIUI() {
		// The maker decides it here, while QMUI reads the MIUI version system property.
		return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER);
	}
}
