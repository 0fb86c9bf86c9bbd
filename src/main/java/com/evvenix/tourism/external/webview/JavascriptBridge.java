package com.evvenix.tourism.external.webview;

import android.webkit.JavascriptInterface;

/**
 * Activity与JS的桥梁/接口
 */
public interface JavascriptBridge {
    /**
     * Webview的方法
     */
    @JavascriptInterface
    void annotationMethod();

}
