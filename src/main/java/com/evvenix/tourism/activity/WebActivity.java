/*
 * Shows a web page in an AgentWeb container and configures it from intent extras that start()
 * packs and initIntentData() reads back under the same keys. onCreate runs in a fixed order: it
 * builds the loading dialog, sets up the status bar and finds the root view, then reads the
 * extras, builds the web view and finally registers the share callback. A JavaScript bridge built
 * from the extra flags is attached before the URL loads. The loading dialog, shown only when
 * requested, is dismissed when a page finishes. The share callback fills outgoing share parameters
 * from infoItem, and the activity's lifecycle is forwarded to AgentWeb.
 */
package com.evvenix.tourism.activity;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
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
import android.widget.LinearLayout;

import com.evvenix.tourism.R;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.listener.WebJsBridge;
import com.evvenix.tourism.widget.dialog.ProgressDialogManager;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;

public class WebActivity extends FragmentActivity {

    private com.just.agentweb.AgentWeb agentWeb;

    protected ShareManager shareManager;

    private String webUrl = "www.baidu.com";

    private boolean isRegister;//是否是注册

    private boolean showDialogLoad;//是否显示弹框

    private boolean perfectInfo;//是否完善个人信息页

    private boolean isShowTitle;//是否显示标题

    private boolean isFromSearchOrder;//是否从搜索订单进入

    private boolean needShowOrderDialog;//是否需要显示订单提示框

    /**
     * Share content read from the "InfoItem" extra. When it is null, the share callback leaves the
     * outgoing parameters unchanged.
     */
    private ShareParams infoItem;

    /**
     * Created in onCreate before initIntentData, which may show it right away.
     */
    public ProgressDialogManager loadingDialog;


    /**
     * 正常启动
     *
     * @param context
     * @param url          内容连接
     * @param isRegister   是否是注册
     * @param showDialog   是否显示弹框
     * @param shareSDKItem 要分享的信息
     */
    public static void start(Context context, String url, boolean isRegister, boolean showDialog, ShareParams shareSDKItem) {
        // The keys here must match those read in initIntentData. The flags this method never sets
        // (needShowOrderDialog, perfectInfo, isShowTitle, isFromSearchOrder) are read back as
        // false.
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_url", url);
        intent.putExtra("isRegister", isRegister);
        intent.putExtra("showDialogLoad", showDialog);
        intent.putExtra("InfoItem", shareSDKItem);
        // NEW_TASK lets callers pass a non-Activity context, such as the application context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);
        loadingDialog = new ProgressDialogManager(this);
        // Must follow setContentView, because initStatusBar looks up its view in the inflated
        // layout.
        initStatusBar();
        rootView = (FrameLayout) findViewById(R.id.layout_rootView);
        // This "bean" extra is never put by start, and initIntentData overwrites infoItem from
        // "InfoItem" whenever an intent is present, so this value only survives when getIntent()
        // is null.
        infoItem = (ShareParams) getIntent().getSerializableExtra("bean");
        // Must run before initAgentWeb: the bridge is built from the flags read here, and the page
        // loaded is webUrl.
        initIntentData();
        initAgentWeb();
        initShareListener();
    }

    /**
     * The container AgentWeb inflates its web view into. It is assigned in onCreate before
     * initAgentWeb uses it.
     */
    private FrameLayout rootView;

    /**
     * The webChromeClient and webViewClient fields are declared further down, but field
     * initializers run at construction, so both are set before this method runs.
     */
    private void initAgentWeb() {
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
        initJsBridge();
        // The bridge and settings are applied first so they are in place for the first page load.
        agentWeb.getWebCreator().getWebView().loadUrl(webUrl);
    }

    private void initJsBridge() {

        WebJsBridge webJsBridge = new WebJsBridge(this, isRegister, perfectInfo, isFromSearchOrder);
        // Page scripts reach the bridge under the name in WebJsBridge.PHONE. The bridge receives
        // this activity and three of the flags read from the intent.
        agentWeb.getJsInterfaceHolder().addJavaObject(WebJsBridge.PHONE, webJsBridge);

        // JavaScript and DOM storage are enabled before the URL is loaded. Caching is turned off
        // so every load fetches fresh content.
        agentWeb.getWebCreator().getWebView().getSettings().setJavaScriptEnabled(true);
        agentWeb.getWebCreator().getWebView().getSettings().setDomStorageEnabled(true);
        agentWeb.getWebCreator().getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);//不使用缓存
    }

    private void initIntentData() {
        Intent intent = getIntent();
        if (intent != null) {
            webUrl = intent.getStringExtra("web_url");
            isRegister = intent.getBooleanExtra("isRegister", false);//是否是注册
            showDialogLoad = intent.getBooleanExtra("showDialogLoad", false);//是否显示显示弹框
            needShowOrderDialog = intent.getBooleanExtra("needShowOrderDialog", false);//是否需要显示订单提示框
            perfectInfo = intent.getBooleanExtra("perfectInfo", false);//是否完善个人信息页
            isShowTitle = intent.getBooleanExtra("isShowTitle", false);//是否显示标题
            isFromSearchOrder = intent.getBooleanExtra("isFromSearchOrder", false);//是否从搜索订单进入
            infoItem = (ShareParams) intent.getSerializableExtra("InfoItem");
        }
        onIntentLoaded();

        // The message is only shown on request; onPageFinished dismisses it.
        if (showDialogLoad) {
            loadingDialog.showMessage("正在加载...");
        }
    }

    /**
     * 模拟按下返回键
     */
    public void sendBackKey() {
        // Runs on a separate thread because sendKeyDownUpSync blocks until the event is handled
        // and must not be called from the main thread. The injected BACK key then goes through
        // onKeyDown like a real key press.
        new Thread() {
            @Override
            public void run() {
                try {
                    Instrumentation inst = new Instrumentation();
                    inst.sendKeyDownUpSync(KeyEvent.KEYCODE_BACK);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    /**
     * 打开 TitleWebActivity
     */
    public void openTitlePage(String warningUrl) {
        // Opens the title page with false and true for the two flags and an empty ShareParams, so
        // no content from this page is shared there.
        TitleWebActivity.start(this, warningUrl, false, true, new ShareParams());
    }

    private void onIntentLoaded() {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // AgentWeb gets the key first; the activity's default handling runs only when AgentWeb
        // returns false.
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
        super.onDestroy();
        // The web view is destroyed after super, then the disk cache is cleared. The share manager
        // is released and set to null, so a later showShareDialog does nothing.
        agentWeb.getWebLifeCycle().onDestroy();

        AgentWebConfig.clearDiskCache(this);

        if (shareManager != null) {
            shareManager.release();
            shareManager = null;
        }
    }

    private void initShareListener() {
        // The manager comes from getInstance(), so the callback is set on that instance and not on
        // a per-page object.
        shareManager = ShareManager.getInstance();
        shareManager.setShareCallback(new ShareManager.ShareCallback() {
            @Override
            public void onShare(Context context, ShareParams shareSDKparams) {
                if (infoItem != null) {
                    shareSDKparams.setTitle(infoItem.getTitle());
                    shareSDKparams.setText(infoItem.getText());
                    shareSDKparams.setImageUrl(infoItem.getImageUrl());
                    shareSDKparams.setShareType(infoItem.getShareType());
                    shareSDKparams.setImageData(infoItem.getImageData());
                    shareSDKparams.setImagePath(infoItem.getImagePath());
                    shareSDKparams.setComment(infoItem.getComment());
                    shareSDKparams.setImageArray(infoItem.getImageArray());
                    shareSDKparams.setSite(infoItem.getSite());
                    shareSDKparams.setMusicUrl(infoItem.getMusicUrl());
                    shareSDKparams.setFilePath(infoItem.getFilePath());
                    shareSDKparams.setLongitude(infoItem.getLongitude());
                    shareSDKparams.setLatitude(infoItem.getLatitude());
                    shareSDKparams.setUrl(infoItem.getUrl());
                    shareSDKparams.setSiteUrl(infoItem.getSiteUrl());
                    // The title URL and webpage URL are read back from the parameters just set, so
                    // they end up equal to infoItem's url and siteUrl.
                    shareSDKparams.setTitleUrl(shareSDKparams.getUrl());
                    shareSDKparams.setWebpageUrl(shareSDKparams.getSiteUrl());
                }
            }
        });

    }

    public void showShareDialog() {
        if (shareManager != null) {
            // Passes the focused view, which is null when nothing has focus.
            View view = getCurrentFocus();
            shareManager.showShare(this, view);
        }
    }

    /**
     * Empty in this class; it has no callers in this file.
     */
    public void onUrlChanged(String current, boolean isReLoad) {

    }


    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {

    }


    private WebViewClient webViewClient = new WebViewClient() {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i("", url);
            return super.shouldOverrideUrlLoading(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // 隐藏加载弹框
            loadingDialog.dismissDialog();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // 证书校验失败时不继续加载
            handler.cancel();
        }

    };

    private WebChromeClient webChromeClient = new WebChromeClient() {
        public void onProgressChanged(WebView view, int newProgress) {
        }

        public void onReceivedTitle(WebView view, String title) {
            super.onReceivedTitle(view, title);
        }
    };

    /**
     * 初始化状态栏
     */
    public void initStatusBar() {
        // Only layouts with a StatusBarView are adjusted; for the others the status bar is left
        // alone.
        View statusBarView = findViewById(R.id.StatusBarView);
        if (statusBarView != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 19以上系统才设置
                // On API 21 and above the adjustment always applies. On API 19 and 20 it applies
                // only when either of the two QMUIDeviceHelper vendor checks passes.
                if (com.qmuiteam.qmui.util.QMUIDeviceHelper.isFlyme() || com.qmuiteam.qmui.util.QMUIDeviceHelper.isMIUI() || Build.VERSION.SDK_INT >= 21) {
                    QMUIStatusBarHelper.translucent(this);
                    QMUIStatusBarHelper.setStatusBarLightMode(this);
                    ViewGroup.LayoutParams layoutParams = findViewById(R.id.StatusBarView).getLayoutParams();
                    // The placeholder view is sized to the status bar height, so content starts
                    // below the now-translucent bar.
                    layoutParams.height = QMUIStatusBarHelper.getStatusbarHeight((Context) this);
                    findViewById(R.id.StatusBarView).setLayoutParams(layoutParams);
                }
            }
        }
    }
}
