// Stand-in for Umeng analytics' MobclickAgent: records and sends nothing, and never fails.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void openActivityDurationTrack(boolean track) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onKillProcess(Context context) {
	}
}
