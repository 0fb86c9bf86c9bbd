// Stand-in for AgentWeb's JsInterfaceHolder: exposes Java objects to the page's JavaScript.
package com.just.agentweb;

import android.webkit.WebView;

public class JsInterfaceHolder {

	private final WebView webView;

	JsInterfaceHolder(WebView webView) {
		this.webView = webView;
	}

	public JsInterfaceHolder addJavaObject(String name, Object object) {
		// AgentWeb throws for an object with no @JavascriptInterface method; there is no such
		// check here.
		webView.addJavascriptInterface(object, name);
		return this;
	}
}
