/*
 * Shows a panorama web page in a WebView under a two-text title bar and lets the user share
 * whichever page is currently shown. initData looks up the WebView and root layout and registers a
 * share callback, and afterInit configures and loads the WebView, so afterInit relies on initData
 * having run first. PageWebViewClient and the chrome client keep the title bar, the loading
 * spinner and currentUrl in step with navigation. The share callback reads currentUrl and the
 * title text at the moment of sharing.
 */
package com.evvenix.tourism.external.webview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.AppContext;
import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.titlebar.TitleBarTwoText;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.ToastUtils;

import java.util.Date;

public class VRWebviewActivity extends HttpActivity{
    protected ShareManager shareManager;

    @Override
    public void initViews() {
        // The right text acts as the share button; it starts hidden and onPageFinished shows it
        // only once the WebView has history to go back to.
        this.titleBar = new TitleBarTwoText(this, "VR-全景", "分享");
        titleBar.getRightText().setVisibility(View.GONE);
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onShareClick();
            }
        });
    }

    /**
     * shareManager stays null until initData calls initShare, so a click before that does nothing.
     */
    private void onShareClick() {
        if (null != shareManager) {
            shareManager.showShare(this, rootLayout);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_webview;
    }

    @Override
    public void initListeners() {
    }

    private WebView webView;
    private RelativeLayout rootLayout;
    private WebSettings webSettings;

    private ProgressBar progressBar;

    @Override
    public void initData() {
        webView = (WebView) findViewById(R.id.webView);
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        // The callback registered here reads currentUrl and the title bar only when a share
        // happens, so it always reflects the page shown at that moment.
        initShare();
    }

    @Override
    public void afterInit() {
        // Needs webView already assigned by initData, otherwise getSettings throws a
        // NullPointerException.
        webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(true);
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(chromeClient);
        // The start address goes through UrlConstants.onServer before loading, and
        // PageWebViewClient then handles every link the page follows.
        webView.loadUrl(com.evvenix.tourism.util.UrlConstants.onServer("http://panorama.example/zhuanti/siming/"));
    }

    private void showProgressBar() {
        // The null check keeps repeated onPageStarted calls, such as during redirects, from
        // stacking several spinners in the layout.
        if (progressBar == null) {
            progressBar = new ProgressBar(AppContext.getInstance());
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) findViewById(R.id.root)).addView(progressBar, params);
        }
    }

    private void hideProgressBar() {
        if (progressBar != null) {
            ((RelativeLayout) findViewById(R.id.root)).removeView(progressBar);
            // Clearing the field lets the next onPageStarted create a fresh spinner; calling this
            // with no spinner shown does nothing.
            progressBar = null;
        }
    }

    private WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            setTitle(title);
            // On the first page, where there is no back history, a fixed label replaces the
            // document title; deeper pages show their own title.
            if (webView.canGoBack()) {
                titleBar.setTitleText(title);
            } else {
                titleBar.setTitleText("VR全景");
            }
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            // The alert text is shown as a toast and the default handling still runs afterwards.
            ToastUtils.showMessage(appContext, message);
            return super.onJsAlert(view, url, message, result);
        }

    };

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // The spinner reference is only dropped here; the WebView is stopped and detached from
            // rootLayout before destroy, and the field is nulled.
            if (progressBar != null) {
                progressBar = null;
            }
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearCache(true);
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Back steps through WebView history first, so the activity closes only from the first
        // page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Records the last followed link; the share callback uses it as the shared URL, and
            // onPageFinished replaces it with the page actually shown.
            currentUrl = url;
            // tel: links are handed to another app through an ACTION_VIEW intent instead of being
            // loaded in the WebView.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
            }
            // Every other URL is loaded by hand here, so the WebView is told the load is handled.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Paired with hideProgressBar in onPageFinished, so the spinner covers each page load.
            showProgressBar();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Replaces the link recorded in shouldOverrideUrlLoading with the page actually shown,
            // so sharing after a redirect uses the final address.
            currentUrl = url;
            // Share is offered only on pages reached from the first one; going back to the first
            // page restores the fixed title and hides share again.
            if (webView.canGoBack()) {
                titleBar.getRightText().setVisibility(View.VISIBLE);
            } else {
                titleBar.setTitleText("VR全景");
                titleBar.getRightText().setVisibility(View.GONE);
            }
            hideProgressBar();
            super.onPageFinished(view, url);
        }

    }

    private void initShare() {
        // ShareManager is a shared instance, so this callback is what it uses when showShare is
        // next called.
        shareManager = ShareManager.getInstance();
        shareManager.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams paramsToShare) {
                String wUrl = currentUrl;
                // 90dp converted to pixels is used for both width and height, so the shared image
                // is square.
                int scaleWH = DisplayUtil.dpToPx(appContext, 90.0F);
                paramsToShare.setWidth(scaleWH); // 分享出去的图片的宽度
                paramsToShare.setHeight(scaleWH);// 分享出去的图片的高度
                paramsToShare.setThumbnail(-1);//缩略图
                paramsToShare.setTitle("");
                // The text is the current title bar text, which is the page title on every page
                // but the first.
                paramsToShare.setText(""
                        + ((TextView) titleBar.getTitleText()).getText().toString());
                paramsToShare.setDescription(getString(R.string.txt_share_ww,
                        "景点"));
                paramsToShare.setDate(CommonUtils.mUtils.formatDate(new Date())); // 创建时间
                paramsToShare.setThumbnailPath(null);
                paramsToShare.setAppName(getString(R.string.app_name));
                paramsToShare.setSite(null);
                // Both links use the URL captured at share time; before the first page finishes
                // loading this is still the empty initial value.
                paramsToShare.setUrl(wUrl);
                paramsToShare.setTitleUrl(wUrl);
                paramsToShare.setShareType(3);
                paramsToShare.setImageResId(R.mipmap.ic_launcher);
                paramsToShare.setImagePath(paramsToShare.getImagePath());
                paramsToShare.setImageUrl(paramsToShare.getImageUrl());
            }
        });
    }

    /**
     * Starts empty and is updated in shouldOverrideUrlLoading and onPageFinished.
     */
    private String currentUrl = "";

}
