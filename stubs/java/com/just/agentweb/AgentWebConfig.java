// Stand-in for AgentWeb's AgentWebConfig: clears the app's WebView cache.
package com.just.agentweb;

import android.content.Context;
import android.webkit.WebView;

public class AgentWebConfig {

	/** The WebView cache is shared by the whole app, so any WebView can clear it. */
	public static void clearDiskCache(Context context) {
		WebView webView = new WebView(context);
		webView.clearCache(true);
		webView.destroy();
	}
}
