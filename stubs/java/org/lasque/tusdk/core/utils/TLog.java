// Stand-in for TuSDK's TLog: debug logging to logcat.
package org.lasque.tusdk.core.utils;

import android.util.Log;

public class TLog {

	public static void d(String format, Object... args) {
		Log.d("TuSdk", String.format(format, args));
	}
}
