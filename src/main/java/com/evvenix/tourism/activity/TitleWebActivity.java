/*
 * Hosts one web page in an AgentWeb view under a fixed title bar. start() packs the URL, flags and
 * share data into an intent. onCreate reads those extras in initIntentData before initAgentWeb, so
 * the JavaScript bridge gets the flags and the intended URL is loaded. The activity forwards its
 * pause, resume, destroy and key events to AgentWeb. A loading dialog shown for showDialogLoad is
 * closed in onPageFinished, and the share callback copies the intent's share data into each
 * outgoing share.
 */
package com.evvenix.tourism.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.listener.WebJsBridge;
import com.evvenix.tourism.widget.dialog.ProgressDialogManager;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class TitleWebActivity extends FragmentActivity {

    /**
     * Replaced by the "web_url" extra in initIntentData whenever an intent is present;
     * getStringExtra gives null if that extra is absent.
     */
    private String url = "www.baidu.com";
    /**
     * Created in onCreate before initIntentData, because initIntentData may already call
     * showMessage on it.
     */
    public ProgressDialogManager loadingDialog;
    private boolean isRegister;
    private boolean showDialogLoad;
    private boolean perfectInfo;
    private boolean needShowOrderDialog;
    private boolean isFromSearchOrder;
    private com.just.agentweb.AgentWeb agentWeb;
    private FrameLayout rootView;

    private ShareParams shareInfo;
    protected ShareManager shareHelper;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this be called with a non-Activity context, such as the
     * application context.
     */
    public static void start(Context context, String url, boolean isRegister, boolean showDialogLoad, ShareParams shareItem) {

        Intent starter = new Intent(context, TitleWebActivity.class);
        starter.putExtra("web_url", url);
        starter.putExtra("isRegister", isRegister);
        starter.putExtra("showDialogLoad", showDialogLoad);
        // Stored under "InfoItem", the key that initIntentData reads into shareInfo.
        starter.putExtra("InfoItem", shareItem);
        starter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_title);
        loadingDialog = new ProgressDialogManager(this);
        setTitleBar("路线导航");
        rootView = findViewById(R.id.layout_rootView);
        // This reads the "bean" extra, but initIntentData then assigns shareInfo from "InfoItem"
        // whenever the intent is non-null.
        shareInfo = (ShareParams) getIntent().getSerializableExtra("bean");
        // Must run before initAgentWeb, because the bridge flags and the URL to load are read
        // here.
        initIntentData();
        initAgentWeb();
        initShareInfo();
    }

    private void initAgentWeb() {
        // rootView becomes the web view's parent with -1 (MATCH_PARENT) for both sizes. The
        // builder adds the default progress indicator, installs the two clients defined below, and
        // asks before opening other pages.
        agentWeb = com.just.agentweb.AgentWeb.with(this)
                .setAgentWebParent(rootView, new LinearLayout.LayoutParams(-1, -1))
                .useDefaultIndicator()
                .setWebChromeClient(webChromeClient)
                .setWebViewClient(webViewClient)
                .setSecurityType(com.just.agentweb.AgentWeb.SecurityType.DEFAULT_CHECK)
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
                .interceptUnkownUrl()
                .createAgentWeb()
                .ready()
                .get();
        // The bridge and settings are applied before the first load request is issued.
        initWebSettings();
        agentWeb.getWebCreator().getWebView().loadUrl(url);
    }

    private void initWebSettings() {
        // The bridge receives the isRegister, perfectInfo and isFromSearchOrder flags read from
        // the intent.
        WebJsBridge webJsBridge = new WebJsBridge(this, isRegister, perfectInfo, isFromSearchOrder);
        // Page JavaScript reaches the bridge under the name WebJsBridge.PHONE, and JavaScript
        // itself is enabled on the next line.
        agentWeb.getJsInterfaceHolder().addJavaObject(WebJsBridge.PHONE, webJsBridge);
        agentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
        agentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network and ignore cached responses.
        agentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("web_url");
            isRegister = intent.getBooleanExtra("isRegister", false);
            showDialogLoad = intent.getBooleanExtra("showDialogLoad", false);
            needShowOrderDialog = intent.getBooleanExtra("needShowOrderDialog", false);
            perfectInfo = intent.getBooleanExtra("perfectInfo", false);
            isFromSearchOrder = intent.getBooleanExtra("isFromSearchOrder", false);
            shareInfo = (ShareParams) intent.getSerializableExtra("InfoItem");
        }
        initWebContent();
        // The dialog stays up until onPageFinished dismisses it.
        if (showDialogLoad)
            loadingDialog.showMessage("正在加载...");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first, for example to step back in the page history; only
        // unhandled keys reach the default handling, which finishes the activity on back.
        if (agentWeb.handleKeyEvent(keyCode, event)) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        agentWeb.getWebLifeCycle().onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        agentWeb.getWebLifeCycle().onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Each destroy also clears AgentWeb's disk cache and releases the shared ShareManager,
        // then nulls the field so it is not released twice.
        super.onDestroy();
        agentWeb.getWebLifeCycle().onDestroy();
        AgentWebConfig.clearDiskCache(this);
        if (shareHelper != null) {
            shareHelper.release();
            shareHelper = null;
        }
    }

    /**
     * The title bar is padded by the status-bar height when the status bar is made translucent: on
     * Flyme or MIUI from KitKat, or on any device from Lollipop.
     */
    public void setTitleBar(String title) {
        //修复4.4以上titleBar与状态栏重叠问题
        View titleBalView = findViewById(R.id.ll_title_bar);
        if (titleBalView != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                && (com.qmuiteam.qmui.util.QMUIDeviceHelper.isFlyme()
                || com.qmuiteam.qmui.util.QMUIDeviceHelper.isMIUI()
                || Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)) {
            //添加高度
            titleBalView.post(() -> {
                // Posted so it runs after the view is laid out; a fixed 150 px bar with a 72 px
                // status bar becomes 222 px tall.
                ViewGroup.LayoutParams layoutParams = titleBalView.getLayoutParams();
                layoutParams.height = layoutParams.height + QMUIStatusBarHelper.getStatusbarHeight((Context) this);
                titleBalView.setLayoutParams(layoutParams);
            });
            QMUIStatusBarHelper.translucent(this);
            QMUIStatusBarHelper.setStatusBarLightMode(this);
        }

        setLeftBackButton();
        TextView titleTV = findViewById(R.id.title_text);
        if (titleTV != null) {
            // A null title leaves whatever text the layout gives.
            if (title != null) {
                titleTV.setText(title);
            }
        }
    }

    public void setLeftBackButton() {
        ImageView backImg = findViewById(R.id.title_left_img);
        if (backImg != null) {
            backImg.setVisibility(View.VISIBLE);
            backImg.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.ic_arrow_left));
        }
        if (findViewById(R.id.title_left_rl) != null) {
            // The click finishes the activity and hides the soft keyboard if it is visible, using
            // the first child of the content view.
            findViewById(R.id.title_left_rl).setOnClickListener((v) -> {
                TitleWebActivity.this.finish();
                if (com.qmuiteam.qmui.util.QMUIKeyboardHelper.isKeyboardVisible(this)) {
                    com.qmuiteam.qmui.util.QMUIKeyboardHelper.hideKeyboard(
                            ((ViewGroup) findViewById(android.R.id.content))
                                    .getChildAt(0));
                }
            });
        }
    }

    private void initWebContent() {
    }

    private void initShareInfo() {
        shareHelper = ShareManager.getInstance();
        shareHelper.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams shareParams) {
                // With no share data from the intent, the share parameters are left as the caller
                // built them.
                if (shareInfo != null) {
                    shareParams.setTitle(shareInfo.getTitle());
                    shareParams.setText(shareInfo.getText());
                    shareParams.setUrl(shareInfo.getUrl());
                    shareParams.setShareType(shareInfo.getShareType());
                    shareParams.setImageResId(shareInfo.getImageResId());
                    shareParams.setImageUrl(shareInfo.getImageUrl());
                    shareParams.setImagePath(shareInfo.getImagePath());
                    shareParams.setLatitude(shareInfo.getLatitude());
                    shareParams.setLongitude(shareInfo.getLongitude());
                    shareParams.setSite(shareInfo.getSite());
                    shareParams.setSiteUrl(shareInfo.getSiteUrl());
                    shareParams.setComment(shareInfo.getComment());
                    shareParams.setMusicUrl(shareInfo.getMusicUrl());
                    shareParams.setPlatform(shareInfo.getPlatform());
                    shareParams.setFilePath(shareInfo.getFilePath());
                    shareParams.setVideoUrl(shareInfo.getVideoUrl());
                    // Copied from the file path and video URL just set on shareParams, so both
                    // sets of fields match.
                    shareParams.setSharedFilePath(shareParams.getFilePath());
                    shareParams.setSharedVideoUrl(shareParams.getVideoUrl());
                }
            }
        });
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
    }

    private WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Every URL is logged under an empty tag before the default handling decides whether
            // to load it.
            Log.i("", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Called for every finished page, so it also runs when no dialog was shown.
            loadingDialog.dismissDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling means a page whose certificate fails is not loaded.
            handler.cancel();
        }
    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onReceivedTitle(WebView view, String title) {
            // The page's title is not put into the title bar, which keeps the text set in
            // onCreate.
            super.onReceivedTitle(view, title);
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
        }
    };

}
