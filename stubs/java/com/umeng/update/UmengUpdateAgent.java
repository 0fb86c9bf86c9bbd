// Stand-in for Umeng's auto-update agent: every check finds no update, so nothing is shown.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {

	public static void update(Context context) {
	}

	public static void forceUpdate(Context context) {
	}
}
