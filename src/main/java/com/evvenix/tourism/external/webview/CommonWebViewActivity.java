/*
 * A plain web screen that gives the base class no JavaScript bridge object.
 */
package com.evvenix.tourism.external.webview;

/**
 * 通用的WebView
 */
public class CommonWebViewActivity extends BaseWebActivity {

    @Override
    public JavascriptBridge createJsBridge() {
        return null;
    }
}
