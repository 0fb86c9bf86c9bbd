// Stand-in for AgentWeb's DefaultWebClient: links to other apps (tel:, app schemes) are offered to open after the
// user agrees, unknown schemes are kept out of the page when intercepting; the rest goes to the app's WebViewClient.
package com.just.agentweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class DefaultWebClient extends WebViewClient {

	private final Activity activity;
	private final WebViewClient client;
	private final OpenOtherPageWays openOtherPageWays;
	private final boolean interceptUnkownUrl;

	DefaultWebClient(Activity activity, WebViewClient client, OpenOtherPageWays openOtherPageWays, boolean interceptUnkownUrl) {
		this.activity = activity;
		this.client = client;
		this.openOtherPageWays = openOtherPageWays;
		this.interceptUnkownUrl = interceptUnkownUrl;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		if (!url.startsWith("http://") && !url.startsWith("https://")) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			if (openOtherPageWays == OpenOtherPageWays.ASK && intent.resolveActivity(activity.getPackageManager()) != null) {
				new AlertDialog.Builder(activity)
						.setMessage("是否打开其他应用？")
						.setPositiveButton("打开", (dialog, which) -> activity.startActivity(intent))
						.setNegativeButton("取消", null)
						.show();
				return true;
			}
			if (interceptUnkownUrl) {
				return true;
			}
		}
		return client.shouldOverrideUrlLoading(view, url);
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		client.onPageStarted(view, url, favicon);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		client.onPageFinished(view, url);
	}

	@Override
	public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
		client.onReceivedSslError(view, handler, error);
	}

	/**
	 * AgentWeb also has DERECT and DISALLOW; this stub has only ASK.
	 */
	public enum OpenOtherPageWays {
		/** Ask the user before opening another app. */
		ASK
	}
}
