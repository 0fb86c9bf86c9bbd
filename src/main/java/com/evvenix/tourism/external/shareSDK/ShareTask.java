/*
 * Two thin calls into ShareSDK: a platform lookup by name, and a share built from a key-value map.
 */
package com.evvenix.tourism.external.shareSDK;

import android.app.Activity;

import java.util.HashMap;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * Runs one share through ShareSDK; the result reaches the platform's action listener.
 */
public class ShareTask {

	/**
	 * Whether ShareSDK knows the platform of that name.
	 */
	public static boolean isPlatformAvailable(Activity activity, String platformName) {
		// A null from ShareSDK.getPlatform is read as the platform not being available.
		return ShareSDK.getPlatform(platformName) != null;
	}

	public void execute(Platform platform, HashMap<String, Object> data) {
		// The map is wrapped as it is, with no checks made here on its keys or values.
		platform.share(new Platform.ShareParams(data));
	}
}
