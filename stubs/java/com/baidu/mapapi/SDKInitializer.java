// Stand-in for Baidu Map SDK's SDKInitializer: keeps the application context (icons are read from its resources).
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context ctx) {
		context = ctx.getApplicationContext();
	}

	/** The context given to initialize (stand-in internal, read by BitmapDescriptorFactory). */
	public static Context getContext() {
		return context;
	}
}
