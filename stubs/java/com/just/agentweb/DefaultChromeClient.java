// Stand-in for AgentWeb's DefaultChromeClient: moves the progress line, then hands on to the app's WebChromeClient.
package com.just.agentweb;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Only progress and title are handled; AgentWeb's also handles file choosing and geolocation.
 */
class DefaultChromeClient extends WebChromeClient {

	private final WebChromeClient client;
	private final ProgressBar indicator;

	DefaultChromeClient(WebChromeClient client, ProgressBar indicator) {
		this.client = client;
		this.indicator = indicator;
	}

	@Override
	public void onProgressChanged(WebView view, int newProgress) {
		indicator.setProgress(newProgress);
		indicator.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
		client.onProgressChanged(view, newProgress);
	}

	@Override
	public void onReceivedTitle(WebView view, String title) {
		client.onReceivedTitle(view, title);
	}
}
