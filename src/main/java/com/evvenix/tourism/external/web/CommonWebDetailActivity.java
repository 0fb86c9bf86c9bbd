/*
 * Shows a home-list detail page in a WebView under a title bar with a back button and a share
 * button. The share button is visible only when a ShareParams object arrives under "bean".
 * initEvents reads the title and URL extras to set up the title bar. initData configures the
 * WebView (storage, geolocation behind a confirm dialog, zoom, downloads) and loads the URL.
 * initShare registers a ShareManager callback that copies the received ShareParams into each
 * outgoing share. WebClient keeps http and https navigation inside the WebView and toggles a
 * progress spinner, while downloads are handed to another app through a view intent.
 */
package com.evvenix.tourism.external.web;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

/**
 * 主页列表详情
 * 
 */
@SuppressWarnings("deprecation")
public class CommonWebDetailActivity extends BaseActivity {

	private WebView webView;
	private RelativeLayout rootLayout;
	private ProgressBar progressBar;
	/**
	 * Loaded instead when the "url" extra is missing or empty.
	 */
	private String defaultUrl = "http://www.travel-portal.example";
	private String url;
	private String title;
	/**
	 * Share template received under "bean"; when it is null the share button is hidden and the
	 * callback leaves the outgoing params untouched.
	 */
	private ShareParams shareParams;

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_common_webview);
	}

	@Override
	public void initEvents() {
		title = getIntent().getStringExtra("title");
		shareParams = (ShareParams) getIntent().getSerializableExtra("bean");
		addTitleBar(R.layout.common_title_two);
		ImageButton mBackButton = (ImageButton) findViewById(R.id.common_left_one);
		ImageButton mRightButton = (ImageButton) findViewById(R.id.common_right_one);
		mBackButton.setImageResource(R.drawable.ic_arrow_left);
		mRightButton.setImageResource(R.drawable.ic_share);
		TextView mTitle = (TextView) findViewById(R.id.common_title);
		RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relay_other);
		url = getIntent().getStringExtra("url");
		// "url" may be absent; the default URL is loaded in that case.
		if(url != null && url.contains("electronicmapDetail")){
			// Only the relay_other background changes for electronic map detail pages; the url
			// field is read again and rewritten in initData.
			relativeLayout.setBackgroundColor(Color.BLACK);
		}
		if(shareParams!=null){
			mRightButton.setVisibility(View.VISIBLE);
		}else{
			mRightButton.setVisibility(View.GONE);
		}
		// Titles over 18 characters are shortened to 18 plus "...", and a null or empty title
		// falls back to the generic detail label.
		if (!CommonUtils.mUtils.isEmptys(title)) {
			if (title.length() > 18) {
				title = title.subSequence(0, 18) + "...";
			}
		} else {
			title = "详情";
		}
		mTitle.setText(title);
		mBackButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		mRightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareHelper is inherited and assigned in initShare; until then a tap does
				// nothing.
				if (shareHelper != null) {
					View view = getCurrentFocus();
					shareHelper.showShare(activity, view);
				}
			}
		});
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		webView = (WebView) findViewById(R.id.webView);
		// Requests hardware acceleration for the window hosting the WebView.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
		WebSettings settings = webView.getSettings();
		// Network images are blocked on API 18 and below and allowed above it.
		if(Build.VERSION.SDK_INT > 18){
			settings.setBlockNetworkImage(false);
		}else{
			settings.setBlockNetworkImage(true);
		}
		// 保存密码
		settings.setSavePassword(false);
		// 允许文件访问
		settings.setAllowFileAccess(false);
		settings.setDatabaseEnabled(true);
		settings.setGeolocationEnabled(true);
		// Geolocation permission data is stored under the app's cache directory.
		settings.setGeolocationDatabasePath(activity.getCacheDir() + "/baidudata");
		// 支持DOM存储
		settings.setDomStorageEnabled(true);
		// 支持javascript
		settings.setJavaScriptEnabled(true);
		// 单列布局
		settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// Plugin support is switched on for API 8 and later.
		if (android.os.Build.VERSION.SDK_INT >= 8) {
			settings.setPluginState(WebSettings.PluginState.ON);
		}

		// 设置支持缩放
		if (android.os.Build.VERSION.SDK_INT >= 11) {
			// On API 11 and later, pinch zoom is enabled while the on-screen zoom buttons stay
			// hidden; older versions go through enableZoomButtons instead.
			settings.setBuiltInZoomControls(true);
			// 是否显示缩放按钮
			settings.setDisplayZoomControls(false);
		} else {
			enableZoomButtons();
		}

		// 实现文件下载
		webView.setDownloadListener(new FileDownloadListener());
		webView.setWebViewClient(new WebClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// Sets the Activity's own title to the page title; the title bar TextView filled
				// in initEvents is not changed.
				CommonWebDetailActivity.this.setTitle(title);
				super.onReceivedTitle(view, title);
			}
			
			@Override
		    public void onGeolocationPermissionsShowPrompt(final String origin,
		            final GeolocationPermissions.Callback callback) {
		        // Asks the user once per request. The third argument false means the answer is not
		        // remembered, so the prompt can return on later requests.
		        new AlertDialog.Builder(activity)
		                .setMessage(origin + " 请求获取您的位置信息")
		                .setPositiveButton("允许", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        callback.invoke(origin, true, false);
		                    }
		                })
		                .setNegativeButton("拒绝", new DialogInterface.OnClickListener() {
		                    @Override
		                    public void onClick(DialogInterface dialog, int which) {
		                        callback.invoke(origin, false, false);
		                    }
		                })
		                .setOnCancelListener(new DialogInterface.OnCancelListener() {
		                    @Override
		                    public void onCancel(DialogInterface dialog) {
		                        // Dismissing the dialog counts as a refusal, so the callback gets
		                        // an answer on every path.
		                        callback.invoke(origin, false, false);
		                    }
		                })
		                .show();
		    }
		});
		url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url) && url.contains("http://guide.travel-portal.example/")) {
			// Adds isDownload=0 as one more parameter: ".../page?id=5" becomes
			// ".../page?id=5&isDownload=0", and ".../page" becomes ".../page?isDownload=0".
			if(url.contains("?")){
				url = url + "&isDownload=0";
			}else{
				url = url + "?isDownload=0";
			}
		}
		// URLs on this host are loaded with a fixed Referer header; all other URLs load without
		// extra headers.
		if(url != null && url.contains("http://203.0.113.79:28080")){
			Map<String, String> extraHeaders = new HashMap<String, String>();
			extraHeaders.put("Referer", "http://travel-portal.example/");
			webView.loadUrl(TextUtils.isEmpty(url) ? defaultUrl : url, extraHeaders);
		}else{
			webView.loadUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
		}
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// Consuming the long press keeps the WebView's default long-press handling from
				// running.
				return true;
			}
		});
	}

	// 旧版本下通过反射获取缩放按钮控制器
	private void enableZoomButtons() {
		// Any exception from the reflective lookup or call is caught and only its stack trace
		// printed, so initData carries on with the remaining setup.
		try {
			Method method = Class.forName("android.webkit.WebView")
					.getMethod("getZoomButtonsController");
			method.invoke(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Relies on initData having assigned webView. Back steps one page back in the WebView history
	 * on key down and falls through to the activity once the history is empty.
	 */
	@Override
	public void initAdapter() {
		// 监听返回
		webView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View view, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
					webView.goBack();
					return true;
				}
				return false;
			}
		});
	}

	@Override
	public void initViews() {
		// 只显示分享
		initShare();
	}

	/**
	 * Adds one centered spinner to the root layout; the null check stops repeated page starts from
	 * stacking spinners.
	 */
	private void showProgress() {
		if (progressBar == null) {
			progressBar = new ProgressBar(activity);
			RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			progressParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout) findViewById(R.id.root)).addView(progressBar, progressParams);
		}
	}

	/**
	 * Removes the spinner and clears the field so the next page start creates a new one.
	 */
	private void hideProgress() {
		if (progressBar != null) {
			((RelativeLayout) findViewById(R.id.root)).removeView(progressBar);
			progressBar = null;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops loading, clears the cache and detaches the WebView from its parent before
		// destroying it. The share manager is released and cleared only inside this block, that
		// is, only while webView was still set.
		if (webView != null) {
			webView.setVisibility(View.GONE);
			webView.stopLoading();
			webView.clearCache(true);
			rootLayout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
			webView = null;
			// 释放
			if (shareHelper != null) {
				shareHelper.release();
				shareHelper = null;
			}
		}
		super.onDestroy();
	}

	/**
	 * Registers a callback on the shared ShareManager instance; the parameter it receives shadows
	 * the field, hence the qualified field references below.
	 */
	private void initShare() {
		shareHelper = ShareManager.getInstance();
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context context, ShareParams shareParams) {
				// Each field of the received template is copied onto the outgoing params; nothing
				// is copied if no template arrived.
				if (CommonWebDetailActivity.this.shareParams != null) {
					shareParams.setWidth(CommonWebDetailActivity.this.shareParams.getWidth());
					shareParams.setHeight(CommonWebDetailActivity.this.shareParams.getHeight());
					shareParams.setPlatform(CommonWebDetailActivity.this.shareParams.getPlatform());
					shareParams.setId(CommonWebDetailActivity.this.shareParams.getId());
					shareParams.setTitle(CommonWebDetailActivity.this.shareParams.getTitle());
					shareParams.setDescription(CommonWebDetailActivity.this.shareParams.getDescription());
					shareParams.setDate(CommonWebDetailActivity.this.shareParams.getDate());// 分享时间
					shareParams.setWebsite(CommonWebDetailActivity.this.shareParams.getWebsite());
					shareParams.setAppName(CommonWebDetailActivity.this.shareParams.getAppName());
					shareParams.setCallbackUrl(CommonWebDetailActivity.this.shareParams.getCallbackUrl());
					shareParams.setTitleUrl(CommonWebDetailActivity.this.shareParams.getTitleUrl());
					shareParams.setSiteUrl(CommonWebDetailActivity.this.shareParams.getSiteUrl());
					shareParams.setShareType(CommonWebDetailActivity.this.shareParams.getShareType());
					shareParams.setImageUrl(CommonWebDetailActivity.this.shareParams.getImageUrl());
					shareParams.setThumbUrl(CommonWebDetailActivity.this.shareParams.getThumbUrl());
					// Image and thumbnail paths are taken from the URLs just copied, not from any
					// path fields on the template.
					shareParams.setImagePath(shareParams.getImageUrl());
					shareParams.setThumbPath(shareParams.getThumbUrl());
				}
			}
		});
	}

	/**
	 * Keeps http and https navigation inside this WebView and shows the spinner between page start
	 * and finish.
	 */
	private class WebClient extends WebViewClient {

		@TargetApi(21)
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
			// On API 21 and later this overload gets the navigation. http and https URLs are
			// loaded here and true is returned, while other schemes return false so the WebView
			// handles them itself.
			if (Build.VERSION.SDK_INT >= 21) {
				String requestUrl = request.getUrl().toString();
				if (requestUrl.startsWith("http://") || requestUrl.startsWith("https://")) {
					view.loadUrl(requestUrl);
					return true;
				}
			}
			return false;
		}
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// The String overload applies the same rule: only http and https URLs are reloaded in
			// this WebView.
			if (url.startsWith("http://") || url.startsWith("https://")) {
				view.loadUrl(url);
				return true;
			} else {
				return false;
			}
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgress();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			hideProgress();
			super.onPageFinished(view, url);
		}
	}

	private class FileDownloadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,String contentDisposition,
				String mimetype,long contentLength) {
			// Logs each download detail under the tag "tag", then opens the URL with an
			// ACTION_VIEW intent so another app performs the download.
			Log.i("tag", "url=" + url);
			Log.i("tag", "userAgent=" + userAgent);
			Log.i("tag", "contentDisposition=" + contentDisposition);
			Log.i("tag", "mimetype=" + mimetype);
			Log.i("tag", "contentLength=" + contentLength);
			// 使用自带的浏览器进行下载
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		}
	}

}
