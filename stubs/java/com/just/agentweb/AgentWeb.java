// Stand-in for AgentWeb 4.0.x (com.just.agentweb): puts an android.webkit.WebView, with a thin progress line on
// top, into the given parent, hands it the app's clients and loads the URL.
package com.just.agentweb;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public final class AgentWeb {

	private final WebCreator webCreator;
	private final WebLifeCycle webLifeCycle;
	private final JsInterfaceHolder jsInterfaceHolder;

	private AgentWeb(CommonBuilder builder) {
		webCreator = new WebCreator(builder.activity, builder.parent, builder.layoutParams);
		WebView webView = webCreator.getWebView();
		webView.setWebViewClient(new DefaultWebClient(builder.activity, builder.webViewClient,
				builder.openOtherPageWays, builder.interceptUnkownUrl));
		webView.setWebChromeClient(new DefaultChromeClient(builder.webChromeClient, webCreator.getIndicator()));
		webLifeCycle = new WebLifeCycle(webView);
		jsInterfaceHolder = new JsInterfaceHolder(webView);
	}

	public static AgentBuilder with(Activity activity) {
		return new AgentBuilder(activity);
	}

	public WebCreator getWebCreator() {
		return webCreator;
	}

	public WebLifeCycle getWebLifeCycle() {
		return webLifeCycle;
	}

	public JsInterfaceHolder getJsInterfaceHolder() {
		return jsInterfaceHolder;
	}

	/** Back goes back in the page history while there is one; returns whether the key was used. */
	public boolean handleKeyEvent(int keyCode, KeyEvent keyEvent) {
		WebView webView = webCreator.getWebView();
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		}
		return false;
	}

	/**
	 * AgentWeb also has STRICT_CHECK; this stub offers only DEFAULT_CHECK.
	 */
	public enum SecurityType {
		DEFAULT_CHECK
	}

	public static final class AgentBuilder {

		private final Activity activity;

		AgentBuilder(Activity activity) {
			this.activity = activity;
		}

		public IndicatorBuilder setAgentWebParent(ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
			return new IndicatorBuilder(new CommonBuilder(activity, parent, layoutParams));
		}
	}

	public static final class IndicatorBuilder {

		private final CommonBuilder commonBuilder;

		IndicatorBuilder(CommonBuilder commonBuilder) {
			this.commonBuilder = commonBuilder;
		}

		/** The default indicator is the progress line the WebView always gets here. */
		public CommonBuilder useDefaultIndicator() {
			return commonBuilder;
		}
	}

	public static final class CommonBuilder {

		private final Activity activity;
		private final ViewGroup parent;
		private final ViewGroup.LayoutParams layoutParams;
		private WebChromeClient webChromeClient;
		private WebViewClient webViewClient;
		private DefaultWebClient.OpenOtherPageWays openOtherPageWays;
		private boolean interceptUnkownUrl;

		CommonBuilder(Activity activity, ViewGroup parent, ViewGroup.LayoutParams layoutParams) {
			this.activity = activity;
			this.parent = parent;
			this.layoutParams = layoutParams;
		}

		public CommonBuilder setWebChromeClient(WebChromeClient webChromeClient) {
			this.webChromeClient = webChromeClient;
			return this;
		}

		public CommonBuilder setWebViewClient(WebViewClient webViewClient) {
			this.webViewClient = webViewClient;
			return this;
		}

		/** DEFAULT_CHECK keeps the WebView's own rule: pages reach only @JavascriptInterface methods. */
		public CommonBuilder setSecurityType(SecurityType type) {
			// The type is not stored in this stub.
			return this;
		}

		public CommonBuilder setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays openOtherPageWays) {
			this.openOtherPageWays = openOtherPageWays;
			return this;
		}

		public CommonBuilder interceptUnkownUrl() {
			interceptUnkownUrl = true;
			return this;
		}

		public PreAgentWeb createAgentWeb() {
			return new PreAgentWeb(new AgentWeb(this));
		}
	}

	public static final class PreAgentWeb {

		private final AgentWeb agentWeb;

		PreAgentWeb(AgentWeb agentWeb) {
			this.agentWeb = agentWeb;
		}

		/** Puts the web view into its parent. */
		public PreAgentWeb ready() {
			agentWeb.webCreator.create();
			return this;
		}

		/** The AgentWeb with its web view in place; nothing is loaded yet. */
		public AgentWeb get() {
			// AgentWeb's get calls ready first when it has not run yet; this stub does not, so the
			// web view stays out of the parent until ready is called.
			return agentWeb;
		}

		public AgentWeb go(String url) {
			// As with get, ready is not called first here, unlike AgentWeb.
			agentWeb.webCreator.getWebView().loadUrl(url);
			return agentWeb;
		}
	}
}
