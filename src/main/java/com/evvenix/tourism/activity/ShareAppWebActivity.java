/*
 * Shows a web page named by the "bean" BundleBean extra in a WebView, under a title bar with back
 * and share buttons. The share button opens the ShareManager panel. Its callback fills fixed
 * parameters: app name as title, launcher icon at 120 dp, promotional text, today's date, and the
 * download page as site and title URL. The WebView blocks network images until onPageFinished,
 * shows a centered progress bar from page start to finish, and reveals an error text on load
 * errors. Back press and onDestroy stop and destroy the WebView; back press also clears the cache,
 * history and session cookies.
 */
package com.evvenix.tourism.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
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

import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.R;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.MarqueTextView;

import java.lang.reflect.Method;
import java.util.Date;

/**
 * 分享app的web详情地址
 */
@SuppressLint("SetJavaScriptEnabled")
public class ShareAppWebActivity extends BaseActivity {
    /**
     * 官方网站
     */
    private String defaultUrl = "http://www.app.example";

    private WebView webView;
    private WebSettings webSettings;
    private ProgressBar progressBar;
    /**
     * Read from the "bean" extra; its title and URL are read without a null check, so the extra
     * must be present.
     */
    private BundleBean bundle;
    private RelativeLayout rootLayout;
    private TextView errorView;

    @Override
    public void initLayout() {
        setContentView(R.layout.lay_common_webview);
    }

    @Override
    public void initEvents() {
        bundle = (BundleBean) getIntent().getSerializableExtra("bean");
        addTitleBar(R.layout.common_marquetitle_two);

        ImageButton title_left_one = (ImageButton) findViewById(R.id.common_left_one);
        title_left_one.setImageResource(R.drawable.ic_arrow_left);
        ImageButton title_right_one = (ImageButton) findViewById(R.id.common_right_one);
        title_right_one.setImageResource(R.drawable.ic_share);
        MarqueTextView tiltle_center = (MarqueTextView) findViewById(R.id.common_title);
        // An empty title falls back to the fixed label "详情".
        if (CommonUtils.mUtils.isEmptys(bundle.getTitle())) {
            tiltle_center.setText("详情");
        } else {
            tiltle_center.setText(bundle.getTitle());
        }
        title_left_one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The callback only writes share parameters while bundle is non-null; otherwise it leaves
        // them untouched.
        shareHelper = ShareManager.getInstance();
        title_right_one.setOnClickListener(new View.OnClickListener() {//进行分享

            @Override
            public void onClick(View v) {
                View decorView = ShareAppWebActivity.this.activity.getWindow().getDecorView();
                shareHelper.showShare(ShareAppWebActivity.this.activity, decorView);
            }
        });

        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams shareParams) {

                if (bundle != null) {

                    String title = resources.getString(R.string.app_name);
                    shareParams.setShareType(3);
                    // 120 dp converted to pixels is used for both width and height, giving a
                    // square image.
                    int width = DisplayUtil.dpToPx(activity, 120.0F);
                    shareParams.setWidth(width);
                    shareParams.setHeight(width);
                    shareParams.setBackgroundColor(Color.WHITE);
                    shareParams.setImageResId(R.mipmap.ic_launcher);
                    shareParams.setSiteId("0");
                    shareParams.setTitle(title);
                    shareParams.setText("下载“乐享城”吃喝玩乐免费送，省钱赚钱神器！ 我们都在用“乐享城”");
                    shareParams.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    shareParams.setImageUrl(null);
                    shareParams.setSite(title);
                    shareParams.setSiteUrl(null);
                    // Site URL and title URL both point to the download page.
                    shareParams.setSiteUrl("http://wap.app.example/wap/shop/appdownload");
                    shareParams.setTitleUrl("http://wap.app.example/wap/shop/appdownload");
                }
            }
        });

    }

    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    public void initData() {

        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        errorView = (TextView) findViewById(R.id.tv_error);
        errorView.setVisibility(View.GONE);
        // Network images are blocked before loading and unblocked in onPageFinished, so the text
        // renders before images arrive.
        webSettings = webView.getSettings();

        //设置之后，支持JS脚本
        webSettings.setBlockNetworkImage(true);
        webSettings.setJavaScriptEnabled(true);
        // 设置不保持密码
        webSettings.setSavePassword(false);
        // 设置不允许文件访问，需要的话，开启
        webSettings.setAllowFileAccess(false);


        // 设置滚动条在外
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);

        // 版本号低于19的android系统，图片在页面加载完成后再加载
        if (Build.VERSION.SDK_INT >= 19) {
            // Below API 19, automatic image loading starts off and is switched on in
            // onPageFinished.
            webSettings.setLoadsImagesAutomatically(true);
        } else {
            webSettings.setLoadsImagesAutomatically(false);
        }

        // 支持插件
        if (Build.VERSION.SDK_INT >= 8) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        // 支持缩放
        if (Build.VERSION.SDK_INT >= 11) {
            // On API 11+, pinch zoom uses the built-in controls with the on-screen buttons hidden;
            // older versions go through enableZoomControls.
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } else {
            enableZoomControls();
        }

        // ShareWebViewClient drives the progress bar, the error text and in-place navigation.
        webView.setWebViewClient(new ShareWebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // 更新界面标题
                ShareAppWebActivity.this.setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });

        // Returning true consumes long presses, so the WebView's default long-press handling never
        // runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                /*再次截获点击事件*/
                return true;
            }
        });

        // An empty URL loads nothing and leaves the WebView blank.
        String url = bundle.getUrl();
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }


    /**
     * 设置缩放是否可用，针对3.0以前的设备
     */
    private void enableZoomControls() {
        Class<?> classType;
        try {
            classType = Class.forName("android.webkit.WebView");
            Method mMethod = classType.getMethod("getZoomButtonsController");
            ZoomButtonsController zwc = (ZoomButtonsController) mMethod.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showProgressBar() {
        // The null check allows only one bar at a time, even when several page starts arrive
        // before a finish.
        if (null == progressBar) {
            progressBar = new ProgressBar(activity);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout viewGroup = (RelativeLayout) findViewById(R.id.root);
            viewGroup.addView(progressBar, layoutParams);
        }
    }

    private void hideProgressBar() {
        // Removed from the root and nulled, so the next page start creates a new bar.
        if (progressBar != null) {
            RelativeLayout layout = (RelativeLayout) findViewById(R.id.root);
            layout.removeView(progressBar);
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is detached from its parent before destroy and then nulled.
        if (webView != null) {
            webView.stopLoading();
            rootLayout.removeView(webView);
            webView.destroy();
            webView = null;
        }
        super.onDestroy();

    }

    /**
     * 实现手机的返回键功能，跳转到上一个界面
     */
    @Override
    public void onBackPressed() {
        if (webView != null && webView != null) {
            /*界面进行隐藏*/
            webView.setVisibility(View.GONE);

            /*清除资源*/
            webView.stopLoading();
            // Clears the cache, including disk files, and the history before the view is detached
            // and destroyed.
            webView.clearCache(true);
            webView.clearHistory();
            /*移除webView*/
            rootLayout.removeView(webView);
            webView.removeAllViews();

            /*web终端同步，框架级别*/
            CookieSyncManager.createInstance(this);
            // CookieSyncManager is created before use, then session cookies are removed.
            CookieSyncManager.getInstance().startSync();
            //清除cookies
            CookieManager.getInstance().removeSessionCookie();
            // 执行销毁操作
            webView.destroy();
            webView = null;

            super.onBackPressed();
        }
    }

    @Override
    public void initViews() {
    }

    @Override
    public void initAdapter() {
    }

    private class ShareWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // The error text is made visible here and never hidden again in this class.
            errorView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Every navigation loads in this same WebView; returning true stops the system from
            // handling the URL.
            webView.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            showProgressBar();//显示进度条
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            //webView加载完成后，再去加载图片
            webView.getSettings().setBlockNetworkImage(false);
            // Turns on automatic image loading, which starts off below API 19.
            if (!webSettings.getLoadsImagesAutomatically()) {
                webSettings.setLoadsImagesAutomatically(true);
            }
            // Ends the progress bar that onPageStarted showed.
            hideProgressBar();//关闭进度条
            super.onPageFinished(view, url);
        }
    }
}
