/*
 * Shows a web page in a WebView under a custom title bar with a back button and an optional share
 * button. Intent extras give the url, a title and a serializable ShareParams bean. The bean
 * decides whether sharing is offered and fills each share request through the ShareManager
 * callback. initData configures the WebView and chooses how to load the url. DetailWebViewClient
 * keeps links inside the WebView and shows a centred spinner while a page loads, and onDestroy
 * tears the WebView down.
 */
package com.evvenix.tourism.external.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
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
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class CommonBackWebDetailActivity extends BaseActivity {

    private WebView webView;
    /**
     * Loaded when the url extra is null or empty.
     */
    private String defaultUrl = "http://www.tourism.example";//默认URL,以防没传过来
    private String title;
    //分享的bean
    private ShareParams shareContent;
    /**
     * Parent the WebView is removed from in onDestroy; set in initData together with webView.
     */
    private RelativeLayout rootLayout;
    /**
     * Null whenever no spinner is shown; showProgress and hideProgress keep it so.
     */
    private ProgressBar progressBar;
    /**
     * Set here for the background check and read again from the intent in initData.
     */
    private String url;

    @Override
    public void initLayout() {
        setContentView(R.layout.lay_common_webview);
    }

    @Override
    public void initEvents() {
        title = getIntent().getStringExtra("title");
        shareContent = (ShareParams) getIntent().getSerializableExtra("bean");
        addTitleBar(R.layout.common_title_two);
        ImageButton backBtn = (ImageButton) findViewById(R.id.common_left_one);
        ImageButton shareBtn = (ImageButton) findViewById(R.id.common_right_one);
        backBtn.setImageResource(R.drawable.ic_arrow_left);
        shareBtn.setImageResource(R.drawable.ic_share);
        TextView textView = (TextView) findViewById(R.id.common_title);
        RelativeLayout otherLayout = (RelativeLayout) findViewById(R.id.relay_other);
        url = getIntent().getStringExtra("url");
        // A null url keeps the default background.
        if (url != null && url.contains("electronicmapDetail")) {  //电子地图背景色
            otherLayout.setBackgroundColor(Color.BLACK);
        }
        // Sharing is only offered when a bean came with the intent, since the share callback
        // copies its fields from that bean.
        if (shareContent != null) {
            shareBtn.setVisibility(View.VISIBLE);
        } else {
            shareBtn.setVisibility(View.GONE);
        }
        // Titles over 18 characters are cut to their first 18 plus three dots, so a 25-character
        // title shows as 21 characters. A title that CommonUtils treats as empty gets the default
        // text.
        if (!CommonUtils.mUtils.isEmptys(title)) {
            if (title.length() > 18) {
                title = title.subSequence(0, 18) + "...";
            }
        } else {
            title = "详情";
        }
        textView.setText(title);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        shareBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // shareHelper is assigned in initShare; the null check keeps a tap from failing if
                // that has not run.
                if (shareHelper != null) {
                    shareHelper.showShare(activity, CommonBackWebDetailActivity.this
                            .getCurrentFocus());
                }
            }
        });

    }

    @Override
    public void initAdapter() {
    }

    @SuppressLint("SetJavaScriptEnabled") @Override
    public void initData() {
        rootLayout = (RelativeLayout) findViewById(R.id.root);
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(false);
        webSettings.setAllowFileAccess(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Software rendering is set on API 11 and above, where setLayerType exists.
            webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
        // Network images are blocked on API 18 and below and allowed on newer versions.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            webSettings.setBlockNetworkImage(true);
        } else {
            webSettings.setBlockNetworkImage(false);
        }
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }
        // API 11 and above keep built-in zoom but hide the on-screen zoom buttons; older versions
        // go through initZoomControls.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
        } else {
            initZoomControls();
        }

        webView.setWebViewClient(new DetailWebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView webView, String s) {
                // The page title goes to Activity.setTitle; the title bar TextView set in
                // initEvents is not changed here.
                setTitle(s);
                super.onReceivedTitle(webView, s);
            }
        });
        url = getIntent().getStringExtra("url");
        // Guide pages get a download flag appended, so a guide url ending in /page becomes
        // /page?isDownload=0.
        if (!TextUtils.isEmpty(url) && url.contains("http://guide.tourism.example/")) {
            url += "?isDownload=0";
        }
                // URLs on this host are loaded with a Referer header, and all others are loaded
                // without one. An empty url falls back to defaultUrl.
                if(TextUtils.isEmpty(url) || !url.contains("http://203.0.113.10:28080")){
                webView.loadUrl(TextUtils.isEmpty(url) ? defaultUrl : url);}
                else {
                    Map<String, String> extraHeaders = new HashMap<String, String>();
                    extraHeaders.put("Referer", "http://map.tourism.example/");
                    webView.loadUrl(TextUtils.isEmpty(url) ? defaultUrl : url, extraHeaders);
                }

        // Returning true consumes every long press, so the WebView's own long-press handling does
        // not run.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return true;
            }
        });

    }


    /**
     * Looks up the zoom controller through reflection for devices below API 11. Any exception is
     * printed and swallowed, so page setup carries on.
     */
    private void initZoomControls() {
        ZoomButtonsController controller = null;
        try {
            Class<?> clazz = Class.forName("android.webkit.WebView");
            Method method = clazz.getMethod("getZoomButtonsController");
            controller = (ZoomButtonsController) method.invoke(this, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    private class DetailWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every link is loaded in this same WebView. Returning true tells the WebView the load
            // was handled, so the link does not leave the activity.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String pageUrl, Bitmap bitmap) {
            showProgress();
            super.onPageStarted(view, pageUrl, bitmap);
        }

        @Override public void onPageFinished(WebView webView, String s) {
            hideProgress();
            super.onPageFinished(webView, s);
        }
    }

    @Override
    public void initViews() {
        initShare();
    }

    private void showProgress() {
        // The spinner is created only if none is shown, so repeated page starts never stack
        // spinners. It is centred in the root layout.
        if (progressBar == null) {
            progressBar = new ProgressBar(activity);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.addView(progressBar, params);
        }
    }

    private void hideProgress() {
        // Removing it and clearing the field lets the next page start create a new spinner; a page
        // finish with no spinner shown does nothing.
        if (progressBar != null) {
            RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
            root.removeView(progressBar);
            progressBar = null;
        }
    }

    @Override
    protected void onDestroy() {
        // webView is non-null only after initData, which also set rootLayout, so the removal below
        // has its parent. The cache is cleared including disk files, and the view is detached
        // before destroy.
        if (webView != null) {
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

    private void initShare() {
        // The callback is set on the instance that ShareManager.getInstance returns.
        shareHelper = ShareManager.getInstance();
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams shareContent) {
                // The parameter shadows the field, so the bean is reached through the outer
                // instance. Without a bean the request is left as it came.
                if (CommonBackWebDetailActivity.this.shareContent != null) {
                    shareContent.setTitle(CommonBackWebDetailActivity.this.shareContent.getTitle());
                    shareContent.setText(CommonBackWebDetailActivity.this.shareContent.getText());
                    shareContent.setImageUrl(CommonBackWebDetailActivity.this.shareContent.getImageUrl());
                    shareContent.setTitleUrl(CommonBackWebDetailActivity.this.shareContent.getTitleUrl());
                    shareContent.setSite(CommonBackWebDetailActivity.this.shareContent.getSite());
                    shareContent.setSiteUrl(CommonBackWebDetailActivity.this.shareContent.getSiteUrl());
                    shareContent.setImagePath(CommonBackWebDetailActivity.this.shareContent.getImagePath());
                    shareContent.setUrl(CommonBackWebDetailActivity.this.shareContent.getUrl());
                    shareContent.setComment(CommonBackWebDetailActivity.this.shareContent.getComment());
                    shareContent.setMusicUrl(CommonBackWebDetailActivity.this.shareContent.getMusicUrl());
                    shareContent.setFilePath(CommonBackWebDetailActivity.this.shareContent.getFilePath());
                    shareContent.setVenueName(CommonBackWebDetailActivity.this.shareContent.getVenueName());
                    shareContent.setVenueDescription(CommonBackWebDetailActivity.this.shareContent.getVenueDescription());
                    shareContent.setLatitude(CommonBackWebDetailActivity.this.shareContent.getLatitude());
                    shareContent.setLongitude(CommonBackWebDetailActivity.this.shareContent.getLongitude());
                    // The location coordinates are copied from the latitude and longitude set just
                    // above, so both pairs match the bean.
                    shareContent.setLocationLatitude(shareContent.getLatitude());
                    shareContent.setLocationLongitude(shareContent.getLongitude());
                }
            }
        });

    }

}
