// Stand-in for AgentWeb's WebCreator: makes the WebView and its progress line and puts them into the parent.
package com.just.agentweb;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class WebCreator {

	private final Activity activity;
	private final ViewGroup parent;
	private final ViewGroup.LayoutParams layoutParams;
	private final WebView webView;
	private final ProgressBar indicator;

	WebCreator(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
		this.activity = activity;
		this.parent = parent;
		this.layoutParams = layoutParams;
		webView = new WebView(activity);
		indicator = new ProgressBar(activity, null, android.R.attr.progressBarStyleHorizontal);
	}

	void create() {
		FrameLayout frame = new FrameLayout(activity);
		frame.addView(webView, new FrameLayout.LayoutParams(-1, -1));
		int height = (int) (3 * activity.getResources().getDisplayMetrics().density);
		frame.addView(indicator, new FrameLayout.LayoutParams(-1, height, Gravity.TOP));
		parent.addView(frame, layoutParams);
	}

	public WebView getWebView() {
		return webView;
	}

	ProgressBar getIndicator() {
		return indicator;
	}
}
