/*
 * Exposes four methods to page JavaScript. Each one forwards the call to the host only when the
 * host is a WebActivity, and does nothing otherwise.
 */
package com.evvenix.tourism.listener;

import android.annotation.SuppressLint;
import android.support.v4.app.FragmentActivity;
import android.webkit.JavascriptInterface;

import com.evvenix.tourism.activity.WebActivity;

/**
 * 描述：JS交互
 */
public class WebJsBridge {
    private FragmentActivity host;
    private boolean chooseEnabled;
    private boolean backEnabled;
    private boolean shareEnabled;
    public static String PHONE = "phone";

    public WebJsBridge(FragmentActivity host, boolean enabled, boolean backEnabled, boolean shareEnabled) {
        this.host = host;
        this.chooseEnabled = enabled;
        this.backEnabled = backEnabled;
        this.shareEnabled = shareEnabled;

    }

    /**
     * WebView invokes interface methods on its own background thread, so the host methods called
     * here are entered off the main thread.
     */
    @JavascriptInterface
    @SuppressLint("CheckResult")
    public void imageChoose(String url, boolean imgbtn) {
        if (host instanceof WebActivity) {
            ((WebActivity) host).onUrlChanged(url, imgbtn);
        }
    }

    @JavascriptInterface
    public void backLastView() {
        if (host instanceof WebActivity) {
            ((WebActivity) host).sendBackKey();
        }
    }

    /**
     * The address supplied by the page goes to openTitlePage unchanged.
     */
    @JavascriptInterface
    public void forwardMap(String address) {
        if (host instanceof WebActivity) {
            ((WebActivity) host).openTitlePage(address);
        }
    }

    @JavascriptInterface
    public void onShareClick() {
        if (host instanceof WebActivity) {
            ((WebActivity) host).showShareDialog();
        }
    }
}
