/*
 * An abstract base for WebView screens. It reads a URL, type, title and a WebLinkBean from intent
 * extras, sets up the WebView, and loads the page in afterInit. Subclasses supply the JavaScript
 * bridge through createJsBridge, which is registered only when a WebLinkBean is present, under the
 * bean's interface name. initData must run before afterInit, because it reads the extras that
 * afterInit depends on and prepares the WebView it loads into. Both the title bar's back text and
 * the hardware back key walk back through the WebView history before closing the screen. Script
 * alerts are shown as toasts, and a spinner covers each page load.
 */
package com.evvenix.tourism.external.webview;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ZoomButtonsController;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.base.HttpActivity;
import com.evvenix.tourism.external.titlebar.TitleBarSimple;
import com.evvenix.tourism.widget.ToastUtils;

@SuppressLint("SetJavaScriptEnabled")
public abstract class BaseWebActivity extends HttpActivity {

    /**
     * Starts as "" rather than null, so afterInit's isEmpty check falls through to the bean's URL
     * when no "params-url" extra is given.
     */
    protected String url = "";
    protected WebView webView;
    protected WebLinkBean params = null;// 传递的参数

    private ProgressBar progressBar;
    private RelativeLayout rootLayout;// 外层布局
    private String title;// 标题
    /**
     * Read with a default of -1 when the extra exists but holds no int.
     */
    private int type;// 类型

    private WebSettings webSettings;

    /**
     * 与JavaScript的接口
     */
    public abstract JavascriptBridge createJsBridge();

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The four values are written under the same keys used for the intent extras.
        if (url != null && outState != null) {
            savedState = outState;
            outState.putSerializable("params-bean", params);
            outState.putSerializable("params-url", url);
            outState.putSerializable("params-type", type);
            outState.putSerializable("params-title", title);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            readIntentParams();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.common_webview;
    }

    @Override
    public void initViews() {
        titleBar = new TitleBarSimple(this, "");
        titleBar.getLeftText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The title bar's back action first steps back through the page history, the same
                // way onBackPressed does.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Each field is overwritten only when its extra is present, so a missing key keeps the current
     * value: url stays "", params stays null.
     */
    private void readIntentParams() {
        Intent intent = getIntent();
        if (intent.hasExtra("params-url")) {
            this.url = intent.getStringExtra("params-url");
        }
        if (intent.hasExtra("params-type")) {
            this.type = intent.getIntExtra("params-type", -1);
        }
        if (intent.hasExtra("params-title")) {
            this.title = intent.getStringExtra("params-title");
        }
        if (intent.hasExtra("params-bean")) {
            this.params = (WebLinkBean) intent.getSerializableExtra("params-bean");
        }
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    @Override
    public void initData() {
        // The intent keeps its extras after a re-creation, so they are read here every time;
        // onRestoreInstanceState would come after the page is set up.
        readIntentParams();

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        // Removes these three interface names from the WebView before the page bridge is added, so
        // pages cannot reach any object under those names.
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // use software rendering
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        webSettings = webView.getSettings();
        // KITKAT is API 19, so this uses the same cut-off as the above-18 check elsewhere. Older
        // devices block images until onPageFinished.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setBlockNetworkImage(false);
        } else {
            webSettings.setBlockNetworkImage(true);
        }

        // 支持与JavaScript交互
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);// 是否允许WebView使用File协议
        // The bridge name comes from the bean. With no bean, no Java object is exposed to page
        // scripts.
        if (params != null) {// 与JavaScript交互
            String interfaceName = params.getInterfaceName();
            webView.addJavascriptInterface(createJsBridge(), interfaceName);
        }
        // Pages are always fetched fresh and the app cache is off, while DOM storage and the
        // database stay available to scripts.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 不使用缓存
        webSettings.setDomStorageEnabled(true);// 支持DOM（文档对象模型）存储
        webSettings.setDatabaseEnabled(true);
        webSettings.setAppCacheEnabled(false);
        // 提高网页渲染的控制
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 设置支持插件
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // 设置可以支持缩放
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } else {
            initZoomControls();
        }
        webView.setWebViewClient(new BaseWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String mTitle) {
                // The page title replaces the empty text the title bar was created with in
                // initViews.
                titleBar.setTitleText(mTitle);
                super.onReceivedTitle(view, mTitle);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // The alert text is shown as a toast first, and then the default handling runs.
                ToastUtils.showMessage(appContext, message);
                return super.onJsAlert(view, url, message, result);
            }

        });
    }

    @SuppressLint("NewApi")
    private void initZoomControls() {
        try {
            ZoomButtonsController controller = (ZoomButtonsController) Class.forName("android.webkit.WebView").getMethod("getZoomButtonsController").invoke(this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void initListeners() {
    }

    @Override
    public void afterInit() {
        // A non-empty url extra takes priority over the bean's URL. With neither, nothing is
        // loaded.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
            return;
        }
        if (this.params != null) {
            webView.loadUrl(params.getUrl());
            return;
        }
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links are handed to the system through ACTION_VIEW. Everything else loads in
            // this WebView, and returning true marks the link as handled.
            if (url.startsWith("tel:")) {// 拨打电话及跳转到拨电界面
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (url.startsWith("http:") || url.startsWith("https:")) {
                view.loadUrl(url);
            } else {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // JavaScript is switched on again at both the start and the end of every page load.
            showProgress();
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webSettings != null) {// 图片
                webSettings.setBlockNetworkImage(false);
            }
            hideProgress();
            WebSettings settings = view.getSettings();
            settings.setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    private void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(appContext);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.addView(progressBar, params);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.removeView(progressBar);
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        if (webView != null) {
            // Only the spinner reference is dropped. The spinner view itself goes away with the
            // layout.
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
        //Android手机物理返回键
        if (webView.canGoBack()) {
            // At the first page, the normal back behaviour runs and closes the activity.
            webView.goBack(); // goBack()表示返回WebView的上一页面
        } else {
            super.onBackPressed();
        }
    }

}
