/*
 * Hosts a travel-note page in a WebView, with a title bar that shows the page title, opens comment
 * entry and shares the note. initViews builds the title bar and reads the optional ShareParams
 * extra. initData configures the WebView, loads the requested page and then installs the share
 * callback, which copies those ShareParams into each share. TravelWebViewClient keeps http and
 * https navigation inside the view, hands tel: links to the system, and shows a centred spinner
 * between page start and finish. The spinner lives in progressBar, which showProgress and
 * hideProgress share.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvenix.tourism.external.titlebar.TitleBarPadded;
import com.evvenix.tourism.fragment.TravelNote_Comment_add;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.LoginHelper;

/**
 * 游玩简介webview Activity
 */
public class TravelWebInfoActivity extends HttpActivity {

    private WebView webView;

    private WebSettings webSettings;

    private RelativeLayout rootLayout;

    private ProgressBar progressBar;

    private TextView readAllCommentsView;

    /**
     * Share data passed in under the "bean" extra; when it is null the share button is hidden and
     * the share callback leaves its params untouched.
     */
    private ShareParams shareBean;

    /**
     * Only set at the end of initData, which is why the share click checks it for null.
     */
    protected ShareManager shareManager;

    /**
     * WebChromeClient, 收到网页标题时显示在标题栏
     */
    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onReceivedTitle(WebView view, String title) {
            // Replaces the fixed "看游记" heading with the page's own title once the page reports
            // one.
            titleBar.setTitleText(title);
            super.onReceivedTitle(view, title);
        };

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
        };

        @Override
        public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
            return super.onJsAlert(view, url, message, result);
        }

    };

    @Override
    public void initViews() {
        titleBar = new TitleBarPadded(this, "看游记", R.drawable.ic_comment_green, R.drawable.ic_share);
        ((TextView) titleBar.getTitleText()).setMaxWidth(DisplayUtil.dpToPx(context, 160));
        // The share button is shown only when a ShareParams came with the intent.
        shareBean = (ShareParams) getIntent().getSerializableExtra("bean");
        if (shareBean != null) {
            titleBar.getRightText().setVisibility(View.VISIBLE);
        } else {
            titleBar.getRightText().setVisibility(View.GONE);
        }
        titleBar.getRightText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores clicks that arrive before initShareCallback has set shareManager.
                if (shareManager != null) {
                    shareManager.showShare(TravelWebInfoActivity.this, v);
                }
            }
        });

        titleBar.getExtraText().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the comment screen only when isLogin reports a logged-in user, and
                // forwards the whole extras bundle so that screen gets the same extras this page
                // received.
                if (LoginHelper.mHelp.isLogin(AppContext.instance, TravelWebInfoActivity.this)) {
                    Intent it = new Intent(context, TravelNote_Comment_add.class);
                    it.putExtras(getIntent().getExtras());
                    startActivity(it);
                }
            }
        });
    }

    @Override
    public void initData() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        readAllCommentsView = (TextView) findViewById(R.id.tv_read_all_comments);

        webSettings = webView.getSettings();
        // JavaScript is on, while saved passwords and file access are off.
        webSettings.setJavaScriptEnabled(true);

        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);

        webView.setWebViewClient(new TravelWebViewClient());
        webView.setWebChromeClient(chromeClient);

        String url = getIntent().getStringExtra("string");
        // Falls back to a fixed default page when the "string" extra is empty or is not http or
        // https. Because || short-circuits, isWebUrl runs only when isEmptys reports the url
        // non-empty. For example, a url with the file scheme fails isWebUrl and gets the default
        // page.
        webView.loadUrl(CommonUtils.mUtils.isEmptys(url) || !isWebUrl(url) ? "http://travel.example" : url);
        // Runs last, so shareManager stays null until the WebView has been set up.
        initShareCallback();
    }

    private static boolean isWebUrl(String url) {
        // Compares the parsed scheme case-insensitively, so an upper-case HTTPS scheme passes. A
        // javascript: url fails, and so does a url with no scheme, whose scheme is null.
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    @Override
    public void initListeners() {
        // Opens the full comment list with the same extras this page received.
        readAllCommentsView.setOnClickListener((v) -> {
            Intent it = new Intent(context, TravelCommentListActivity.class);
            it.putExtras(getIntent().getExtras());
            startActivity(it);
        });
    }

    private void showProgress() {

        // Adds the spinner only once per load: later onPageStarted calls find progressBar non-null
        // and add nothing.
        if (progressBar == null) {
            progressBar = new ProgressBar(AppContext.getInstance());
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ((RelativeLayout) findViewById(R.id.root)).addView(progressBar, layoutParams);
        }
    }

    private void hideProgress() {
        if (progressBar != null) {
            ((RelativeLayout) findViewById(R.id.root)).removeView(progressBar);
            // Clearing the field lets the next onPageStarted add a fresh spinner.
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Tears the WebView down before super.onDestroy. Loading stops, the cache is cleared, the
        // view is detached from rootLayout and destroyed, and the field is nulled so this runs at
        // most once.
        if (webView != null) {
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

    /**
     * 继承WebViewClient, 自定义加载过程中的行为
     */
    private class TravelWebViewClient extends WebViewClient {

        /**
         * tel: 链接交给系统处理, http/https 链接在当前 WebView 中加载
         */
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // tel: links go to the system through ACTION_VIEW, http and https pages load in this
            // same WebView, and any other scheme is dropped. Every branch returns true, so the
            // WebView never navigates on its own.
            if (url.startsWith("tel:")) {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
            } else if (isWebUrl(url)) {
                view.loadUrl(url);
            } else {
                return true;
            }
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            TravelWebInfoActivity.this.showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            TravelWebInfoActivity.this.hideProgress();
            super.onPageFinished(view, url);
        }

    }

    /**
     * 分享时用页面传入的分享参数填充
     */
    private void initShareCallback() {
        shareManager = ShareManager.getInstance();
        shareManager.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams params) {
                // Copies every shared field from the intent's ShareParams into the params being
                // sent; without a shareBean the params stay as the share manager supplied them.
                if (shareBean != null) {
                    params.setId(shareBean.getId());
                    params.setTitle(shareBean.getTitle());
                    params.setImage(shareBean.getImage());
                    params.setAppName(shareBean.getAppName());
                    params.setContent(shareBean.getContent());
                    params.setImageUrl(shareBean.getImageUrl());
                    params.setThumbUrl(shareBean.getThumbUrl());
                    params.setShareText(shareBean.getShareText());
                    params.setDescription(shareBean.getDescription());
                    params.setUrl(shareBean.getUrl());
                    params.setShareUrl(shareBean.getShareUrl());
                    params.setDate(shareBean.getDate());
                    params.setWechatText(shareBean.getWechatText());
                    params.setWeiboText(shareBean.getWeiboText());
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first walks the WebView's own page history and leaves the activity only when there
        // is none.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_travel_web_info;
    }

    @Override
    public void afterInit() {
    }

}
