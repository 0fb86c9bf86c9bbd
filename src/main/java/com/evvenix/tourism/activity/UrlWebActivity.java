/*
 * Shows a web page named by the BundleBean passed as the "bean" extra, with a marquee title bar
 * and a share button. initEvents reads that bundle and wires the title, the back and share
 * buttons, and a share callback that builds share data from the ActivityBean inside the bundle.
 * initData then configures the WebView and loads the bundle's url. UrlWebViewClient keeps http and
 * https navigation inside the view, shows a spinner while a page loads and reveals errorView on
 * load errors. The WebView is torn down either by back, which also drops history, cache and
 * session cookies, or by onDestroy, whichever comes first.
 */
package com.evvenix.tourism.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.ActivityBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.MarqueTextView;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * 加载网页的详情页
 */
@SuppressLint("SetJavaScriptEnabled")
public class UrlWebActivity extends BaseActivity {

    private RelativeLayout rootLayout;
    private WebView webView;
    private String defaultUrl = "http://www.travel.example";
    private TextView errorView;
    private ProgressBar progressBar;
    private WebSettings webSettings;
    /**
     * Set in initEvents from the "bean" extra. Both initEvents and initData dereference it without
     * a null check, so the extra must be present, and initData relies on initEvents having run
     * first.
     */
    private BundleBean bundle;

    @Override
    public void initLayout() {
        setContentView(R.layout.lay_common_webview);
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initEvents() {

        bundle = (BundleBean) getIntent().getSerializableExtra("bean");
        addTitleBar(R.layout.common_marquetitle_two);
        ImageButton common_left_one = (ImageButton) findViewById(R.id.common_left_one);
        common_left_one.setImageResource(R.drawable.ic_arrow_left);
        ImageButton shareBtn = (ImageButton) findViewById(R.id.common_right_one);
        shareBtn.setImageResource(R.drawable.ic_share);
        MarqueTextView common_title = (MarqueTextView) findViewById(R.id.common_title);
        // Falls back to "详情" when the bundle has no title.
        if (CommonUtils.mUtils.isEmptys(bundle.getTitle())) {
            common_title.setText("详情");
        } else {
            common_title.setText(bundle.getTitle());
        }
        common_left_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        shareHelper = ShareManager.getInstance();

        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The share panel is anchored to the window's decor view.
                View decorView = activity.getWindow().getDecorView();
                shareHelper.showShare(activity, decorView);

            }
        });

        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context mContext, ShareParams shareBean) {
                if (bundle != null) {
                    // The bundle's payload must be an ActivityBean. Its pic and shopId build the
                    // image and thumbnail url, and its id builds both the page url and the share
                    // url.
                    ActivityBean huoDongBean = (ActivityBean) bundle.getmBean();
                    String LXQ_SJURL = CommonUtils.mUtils.getLXQ_SJURL(huoDongBean.getPic(),huoDongBean.getShopId());
                    String HTTP_LXQ_Share_zthd = CommonUtils.mUtils.getHTTP_LXQ_Share_zthd(huoDongBean.getId()+"");
                    shareBean.setShareType(1);
                    int px = DisplayUtil.dpToPx(activity, 120);

                    shareBean.setWidth(px);
                    shareBean.setHeight(px);
                    shareBean.setRadius(20);

                    shareBean.setId(huoDongBean.getId()+"");
                    shareBean.setTitle(huoDongBean.getTitle());
                    shareBean.setContent(resources.getString(R.string.txt_share_ww, "游戏"));
                    // Stamps the share with the current time, as formatted by formatDate.
                    shareBean.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    shareBean.setImage(null);
                    shareBean.setAppName(resources.getString(R.string.app_name));
                    shareBean.setDescription(null);
                    shareBean.setUrl(HTTP_LXQ_Share_zthd);
                    shareBean.setShareUrl(HTTP_LXQ_Share_zthd);
                    shareBean.setImageUrl(LXQ_SJURL);
                    shareBean.setThumbUrl(LXQ_SJURL);
                    shareBean.setWechatText(shareBean.getWechatText());
                    shareBean.setWeiboText(shareBean.getWeiboText());
                }

            }
        });

    }

    @Override
    public void initAdapter() {

    }

    @Override
    @SuppressLint({"JavascriptInterface", "NewApi"})
    public void initData() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        errorView = (TextView) findViewById(R.id.tv_error);
        errorView.setVisibility(View.GONE);

        webSettings = webView.getSettings();
        // Images start out blocked; the version checks below then decide per SDK level, and
        // onPageFinished unblocks them in every case.
        webSettings.setBlockNetworkImage(true);
        // 启用javascript
        webSettings.setJavaScriptEnabled(true);
        // 禁用保存密码
        webSettings.setSavePassword(false);
        // 禁用文件访问
        webSettings.setAllowFileAccess(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // 3.0 及以上使用软件绘制层
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Above API 18, network images load along with the page. At 18 and below they stay blocked
        // and automatic loading is off, so images appear only after onPageFinished turns both back
        // on.
        if (Build.VERSION.SDK_INT > 18) {
            webSettings.setBlockNetworkImage(false);
        } else {
            webSettings.setBlockNetworkImage(true);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }
        if (Build.VERSION.SDK_INT >= 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // API 11 and above get built-in pinch zoom with the on-screen zoom buttons hidden; older
        // versions go through enableZoomControls instead.
        if (Build.VERSION.SDK_INT >= 11) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } else {
            enableZoomControls();
        }

        webView.setWebViewClient(new UrlWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // The page title goes to Activity.setTitle, not to the marquee title view set in
                // initEvents.
                UrlWebActivity.this.setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View arg0) {
                // Returning true consumes every long press, so it goes no further.
                return true;
            }
        });

        String url = bundle.getUrl();
        // Only non-empty http or https urls are loaded; any other url leaves the WebView without a
        // page.
        if (!TextUtils.isEmpty(url) && isWebUrl(url)) {
            webView.loadUrl(url);
        } else {
            return;
        }

    }

    private static boolean isWebUrl(String url) {
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * 低版本系统通过反射获取缩放控制器
     */
    private void enableZoomControls() {
        // Any failure of the reflective lookup or call is printed and otherwise ignored.
        try {
            Method method = Class.forName("android.webkit.WebView").getMethod("getZoomButtonsController");
            ZoomButtonsController gsonZoom = (ZoomButtonsController) method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgress() {

        // Adds a single spinner per load; a non-null field marks the spinner as already attached.
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) findViewById(R.id.root)).addView(progressBar, layoutParams);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            ((RelativeLayout) findViewById(R.id.root)).removeView(progressBar);
            // Nulling the field lets the next page start attach a new spinner.
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Skipped when onBackPressed has already destroyed and nulled the WebView.
        if (webView != null) {
            webView.stopLoading();
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Once the WebView has been torn down, back does nothing. Otherwise the activity finishes
        // only after the WebView is stopped, cleared, detached and destroyed and its session
        // cookies are removed.
        if (webView == null)
            return;
        else if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearCache(true);
            webView.clearHistory();
            rootLayout.removeView(webView);
            webView.removeAllViews(); // Should be called with WebView is stopped loading
            // CookieSyncManager.getInstance needs createInstance to have run first. Session
            // cookies are then dropped, so the next page starts without them.
            CookieSyncManager.createInstance(this);
            CookieSyncManager.getInstance().startSync();
            CookieManager.getInstance().removeSessionCookie();
            webView.destroy();
            webView = null;
            super.onBackPressed();
        }

    }

    private class UrlWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Shows the error text over the page; nothing here hides it again after a later
            // successful load.
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Only http and https urls load, and they load into this same view. true is returned
            // in every case, so other schemes go nowhere.
            if (isWebUrl(url)) {
                view.loadUrl(url);
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {

            // Unblocks network images and turns on automatic image loading after each page. On API
            // 18 and below, this is what makes images appear.
            if (webSettings != null) {
                webSettings.setBlockNetworkImage(false);
                if (!webSettings.getLoadsImagesAutomatically()) {
                    webSettings.setLoadsImagesAutomatically(true);
                }
            }

            hideProgress();
            super.onPageFinished(view, url);
        }

    }

}
