/*
 * Shows one bundled HTML asset, picked by the "type" argument, in a WebView with JavaScript on.
 * Images are held back until the page finishes, then loading is enabled. A spinner is added while
 * a page loads, an error text appears on load failure, and page titles go to the host activity's
 * title. onDestroyView stops and destroys the WebView and clears session cookies.
 */
package com.evvenix.tourism.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseViewFragment;
import com.evvenix.tourism.bean.BaseBean;

import java.lang.reflect.Method;

public class WebViewFragment extends BaseViewFragment {

    private RelativeLayout rootLayout;
    private WebView webView;
    private WebSettings webSettings;

    private TextView errorView;
    private ProgressBar progressBar;

    private String defaultUrl = "http://www.travel-site.example";
    /**
     * 21 to 24 pick an asset in initData; it stays 0 when there are no arguments.
     */
    private int pageType;


    public static WebViewFragment newInstance(int type, BaseBean bean) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        if (bean != null)
            bundle.putSerializable("bean", bean);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null)
            pageType = getArguments().getInt("type");
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.lay_common_webview, container, false);
    }

    @SuppressLint("NewApi")
    @Override
    public void initData() {
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root);
        webView = (WebView) rootView.findViewById(R.id.webView);
        errorView = (TextView) rootView.findViewById(R.id.tv_error);
        errorView.setVisibility(View.GONE);
        webSettings = webView.getSettings();
        // 不让webview去下载图片
        webSettings.setBlockNetworkImage(true);
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        // 允许webview运行JavaScript脚本
        webSettings.setJavaScriptEnabled(true);
        webView.setScrollBarStyle(webView.SCROLLBARS_OUTSIDE_OVERLAY);
        // From API 19 images load automatically from the start; below that they stay off until
        // onPageFinished turns them on.
        if (Build.VERSION.SDK_INT >= 19)
            webSettings.setLoadsImagesAutomatically(true);
        else
            webSettings.setLoadsImagesAutomatically(false);
        if (Build.VERSION.SDK_INT >= 8)
            webSettings.setPluginState(WebSettings.PluginState.ON);
        // From API 11 pinch zoom is built in with the on-screen buttons hidden; older versions go
        // through enableZoomControls.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } else
            enableZoomControls();
        webView.setWebViewClient(new PageWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                getActivity().setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        // Returning true consumes the long press, so the WebView's default long-press handling
        // does not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });
        StringBuilder _url = new StringBuilder();
        _url.append("file:///android_asset/");
        if (pageType == 22) {
            _url.append("copyrights.htm");
        } else if (pageType == 21) {
            _url.append("question.htm");
        } else if (pageType == 23) {
            _url.append("agreement.htm");
        } else if (pageType == 24) {
            _url.append("zjs.htm");
        }
        if (!TextUtils.isEmpty(_url.toString())) {
            webView.loadUrl(_url.toString());
        }
    }

    /**
     * Looks up getZoomButtonsController on WebView by reflection; any exception from the lookup or
     * the call is caught and printed, so this method never throws.
     */
    private void enableZoomControls() {
        try {
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("getZoomButtonsController");
            ZoomButtonsController zoomButtonsController =
                    (ZoomButtonsController) method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private class PageWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // errorView is hidden only in initData, so once shown it stays visible for the life of
            // this view.
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView, and returning true stops the system from
            // handling it elsewhere.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Lifts the image block set in initData and, below API 19, turns automatic image
            // loading on, so images load only after the page itself has finished.
            webView.getSettings().setBlockNetworkImage(false);
            if (!webSettings.getLoadsImagesAutomatically())
                webSettings.setLoadsImagesAutomatically(true);
            hideProgress();
            super.onPageFinished(view, url);
        }
    }

    /**
     * Adds a spinner centred in the root layout only when none exists, so repeated onPageStarted
     * calls do not stack them.
     */
    private void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(context);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout rootRL = (RelativeLayout) rootView.findViewById(R.id.root);
            rootRL.addView(progressBar, lp);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            RelativeLayout rootRL = (RelativeLayout) rootView.findViewById(R.id.root);
            rootRL.removeView(progressBar);
            // Clearing the field lets the next showProgress create a new spinner.
            progressBar = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (webView != null) {
            if (webView != null) {
                // detach and clear the WebView before destroying it
                webView.setVisibility(View.GONE);
                webView.stopLoading();
                webView.clearCache(true);
                webView.clearHistory();
                rootLayout.removeView(webView);
                webView.removeAllViews();
                CookieSyncManager.createInstance(context);
                CookieSyncManager.getInstance().startSync();
                CookieManager.getInstance().removeSessionCookie();
                webView.destroy();
                webView = null;
            }
        }
    }

    /**
     * The base class's remaining setup hooks are left empty here, since all setup happens in
     * initData.
     */
    @Override
    public void initListener() {

    }

    @Override
    public void initView() {

    }

    @Override
    public void initAdapter() {

    }
}
