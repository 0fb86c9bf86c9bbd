// Stand-in for Umeng's auto-update agent: every check finds no update; a set listener hears "no update".
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private static UmengUpdateListener listener;

	public static void setUpdateListener(UmengUpdateListener updateListener) {
		listener = updateListener;
	}

	public static void update(Context context) {
		if (listener != null) listener.onUpdateReturned(UpdateStatus.No, null);
	}

	public static void forceUpdate(Context context) {
		update(context);
	}
}
