/*
 * Shows either a web page or an HTML string taken from a BundleBean passed under the "bean" intent
 * extra, under a title bar with back and share buttons. initEvents reads the bean and builds the
 * title bar. initData sets up the WebView and its clients, then loads the bean's URL or, failing
 * that, its HTML string. initAdapter registers a share callback that fills ShareParams from the
 * bean's NewsBean, including a QR code image for a share link. shareHelper is assigned in initData
 * and used by initAdapter and share(), so initData must run first; onDestroy tears down the
 * WebView and releases the share manager.
 */
package com.evvenix.tourism.external.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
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
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.bean.NewsBean;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.BitmapUtil;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.QrCodeUtil;
import com.google.zxing.WriterException;

import java.util.Date;

public class StringWebActivity extends BaseActivity {
    private WebView webView;
    /**
     * Kept so onPageFinished can unblock network images on the same settings object that initData
     * configured.
     */
    private WebSettings webSettings;
    /**
     * Ends up holding either the URL actually loaded, after any query parameter is added, or the
     * raw HTML string when no URL was given.
     */
    private String url;
    private String defaultUrl = "http://www.travel.example";
    private BundleBean bundleBean;
    private ProgressBar progressBar;
    private RelativeLayout rootLayout;

    @Override
    public void initLayout() {
        setContentView(R.layout.lay_common_webview);
    }

    @Override
    public void initEvents() {
        // bundleBean is used without a null check here, in initData and in the share callback, so
        // callers must always pass a BundleBean under "bean".
        bundleBean = (BundleBean) getIntent().getSerializableExtra("bean");

        addTitleBar(R.layout.common_title_two);
        ImageButton left_btn = (ImageButton) findViewById(R.id.common_left_one);
        left_btn.setImageResource(R.drawable.ic_arrow_left);
        ImageButton right = (ImageButton) findViewById(R.id.common_right_one);
        right.setVisibility(View.VISIBLE);
        right.setImageResource(R.drawable.ic_share);
        TextView title = (TextView) findViewById(R.id.common_title);
        // An empty bean title falls back to a fixed title string instead of leaving the bar blank.
        if (CommonUtils.mUtils.isEmptys(bundleBean.getTitle())) {
            title.setText("标题");
        } else {
            title.setText(bundleBean.getTitle());
        }
        //监听
        left_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                StringWebActivity.this.finish();
            }
        });
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                share();
            }
        });
    }

    private void share() {
        // The decor view is passed as the anchor view for the share UI.
        View rootView = this.activity.getWindow().getDecorView();
        shareHelper.showShare(activity, rootView);
    }

    @SuppressLint({"JavascriptInterface", "NewApi"})
    @Override
    public void initData() {
        shareHelper = ShareManager.getInstance();
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // use software rendering
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // API levels above 18 load network images right away. Older ones block them until
        // onPageFinished lifts the block, so text can render before images arrive.
        if (Build.VERSION.SDK_INT > 18) {
            webSettings.setBlockNetworkImage(false);
        } else {
            webSettings.setBlockNetworkImage(true);
        }
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);//设置是否允许webview使用File协议

        //支持与js交互
        webSettings.setJavaScriptEnabled(true);
        // 提高网页渲染的控制
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // 启用支持插件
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
        webView.setWebViewClient(new StringWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                // Sends the page title to setTitle. The title bar TextView filled in initEvents is
                // not changed here.
                setTitle(title);
                super.onReceivedTitle(view, title);
            }
        });
        url = bundleBean.getUrl();
        if (!TextUtils.isEmpty(url)) {
            // Links to the share site get isDownload=0, joined with "&" when a query already
            // exists and "?" otherwise. For example, ".../a?id=5" becomes
            // ".../a?id=5&isDownload=0" and ".../a" becomes ".../a?isDownload=0".
            if (url.contains("http://share.travel.example/")) {
                if (url.contains("?")) {
                    url = url + "&isDownload=0";
                } else {
                    url = url + "?isDownload=0";
                }
            }
            webView.loadUrl(url);
        } else {
            // With no URL, the field is reused for the HTML string and loaded with an empty base
            // URL. If both are empty, nothing is loaded and the WebView stays blank.
            url = bundleBean.getHtmlString();
            if (!TextUtils.isEmpty(url)) {
                webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
            }
        }
    }

    @SuppressLint("NewApi")
    private void initZoomControls() {
        try {
            // Looks up getZoomButtonsController by reflection on pre-Honeycomb devices. Any
            // failure is only printed and the screen carries on without it.
            ZoomButtonsController controller = (ZoomButtonsController) Class.forName("android.webkit.WebView").getMethod(
                    "getZoomButtonsController").invoke(this, true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class StringWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every navigation is loaded in this same WebView, and returning true tells the
            // WebView the app has handled it.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // onPageStarted and onPageFinished bracket each load, so the spinner appears for every
            // navigation, including those started in shouldOverrideUrlLoading.
            showProgress();
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            if (webSettings != null) {
                webSettings.setBlockNetworkImage(false);
            }
            hideProgress();
            super.onPageFinished(view, url);
        }
    }

    @Override
    public void initViews() {

    }

    @Override
    public void initAdapter() {
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams spm) {
                // getmBean must hold a NewsBean or null. Null skips filling spm entirely, and any
                // other type throws a ClassCastException in the cast.
                NewsBean bean = (NewsBean) bundleBean.getmBean();
                if (bean != null) {
                    int thumbSize;
                    String url = CommonUtils.mUtils.getHTTP_LXQ_Share_sjzx("" + bean.getId(), bean.getShopId());
                    // The thumbnail is 120dp wide with a 4:3 height in integer math. For example,
                    // if dpToPx gives 240, the height is 240 * 3 / 4 = 180.
                    thumbSize = DisplayUtil.dpToPx(activity, 120.0F);
                    spm.setWidth(thumbSize);
                    spm.setHeight(thumbSize * 3 / 4);
                    spm.setImageResId(-1);
                    spm.setId("" + bundleBean.getId());
                    spm.setTitle(bundleBean.getTitle());// 标题
                    spm.setText(resources.getString(R.string.txt_share_kk_p,
                            "资讯"));// 显示的文字
                    spm.setDate(CommonUtils.mUtils.formatDate(new Date()));
                    spm.setImageUrl(null);
                    spm.setSite(getResources().getString(R.string.app_name));// 默认名称
                    // The share type is set before the QR code is built. If QR encoding throws
                    // WriterException, spm keeps type 2 with no image data, and the error is only
                    // printed.
                    try {
                        spm.setShareType(2);// 类型为二维码
                        spm.setImageData(BitmapUtil.bitmapToBytes(QrCodeUtil.createQrCode(url, 300)));// 设置二维码图片
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }
                    spm.setComment(null);
                    // The title link and the main link both point to the same share URL that the
                    // QR code encodes.
                    spm.setTitleUrl(url);// 地址
                    spm.setUrl(url);// 地址链接
                }
            }
        });
    }

    /**
     * The null check keeps repeated page starts from stacking spinners. Only one is ever added,
     * centred in the root layout.
     */
    private void showProgress() {
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.addView(progressBar, params);
        }
    }

    /**
     * Clearing the field lets the next onPageStarted create a fresh spinner.
     */
    private void hideProgress() {
        if (progressBar != null) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.removeView(progressBar);
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Loading is stopped and the WebView is removed from its parent before destroy() is called
        // on it. The share manager is released only inside this branch, when the WebView still
        // exists.
        if (webView != null) {
            webView.setVisibility(View.GONE);
            webView.stopLoading();
            webView.clearCache(true);
            rootLayout.removeView(webView);
            webView.removeAllViews();
            webView.destroy();
            webView = null;

            if (shareHelper != null) {
                shareHelper.release();
                shareHelper = null;
            }
        }
        super.onDestroy();
    }

}
