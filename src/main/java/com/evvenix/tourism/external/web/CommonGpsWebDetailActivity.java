/*
 * Shows a scenic-spot article page in a WebView under a title bar with back, share and map
 * buttons. The intent supplies the page URL, a display title and an ArticleBean under "bean". The
 * bean feeds the map button, which opens MapFragmentActivity with the article's coordinates. It
 * also feeds the share callback registered in initViews, which builds the outgoing share
 * parameters from it. GpsWebClient keeps every navigation inside the WebView and shows a centered
 * spinner from page start to page finish, and onDestroy tears the WebView down.
 */
package com.evvenix.tourism.external.web;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evvenix.tourism.R;
import com.evvenix.tourism.base.BaseActivity;
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.Commonbean;
import com.evvenix.tourism.external.map.MapFragmentActivity;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.util.MessageUtils;

import java.util.Date;

/**
 * 景点详情列表
 * 
 */
public class CommonGpsWebDetailActivity extends BaseActivity {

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
	 * Article received under "bean"; it may be null, in which case the map button only shows a
	 * toast and the share callback fills in nothing.
	 */
	private ArticleBean article;

	@Override
	public void initLayout() {
		setContentView(R.layout.lay_common_webview);
	}

	@Override
	public void initEvents() {
		article = (ArticleBean) getIntent().getSerializableExtra("bean");
		title = getIntent().getStringExtra("title");
		addTitleBar(R.layout.common_title_three);
		ImageButton mBackButton = (ImageButton) findViewById(R.id.common_left_one);
		ImageButton mRightButton_two = (ImageButton) findViewById(R.id.common_right_two);
		ImageButton mRightButton_one = (ImageButton) findViewById(R.id.common_right_one);
		mBackButton.setImageResource(R.drawable.ic_arrow_left);
		mRightButton_two.setImageResource(R.drawable.ic_share);
		mRightButton_one.setImageResource(R.drawable.ic_gps_menu);
		TextView mTitle = (TextView) findViewById(R.id.common_title);
		// Titles longer than 18 characters are cut to 18 and get "..." appended, so a 25-character
		// title shows as 21 characters; a null or empty title falls back to the generic detail
		// label.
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

		mRightButton_two.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// shareHelper is inherited and assigned only in initShare, so a tap does nothing
				// until that has run.
				if (shareHelper != null) {
					View view = getCurrentFocus();
					shareHelper.showShare(activity, view);
				}
			}
		});

		mRightButton_one.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (article != null) {
					String latitude = article.getLatitude(); // 纬度
					String longitude = article.getLongitude(); // 经度
					// Both coordinates must be non-empty strings; they are passed on as strings,
					// without being parsed.
					if (!CommonUtils.mUtils.isEmptys(latitude) && !CommonUtils.mUtils.isEmptys(longitude)) {
						Intent intent = new Intent(activity, MapFragmentActivity.class);
						Commonbean bean = new Commonbean();
						bean.setLatitude(latitude);
						bean.setLongitude(longitude);
						bean.setShopName(article.getTitle());
						// The map screen receives a Commonbean under the same "bean" key, with the
						// article title carried as the shop name.
						intent.putExtra("bean", bean);
						startActivity(intent);
					} else {
						MessageUtils.Utils.showTxt(activity, "暂无没有地图标注数据");
					}
				} else {
					MessageUtils.Utils.showTxt(activity, "暂无没有地图标注数据");
				}

			}
		});
	}

	@Override
	@SuppressLint("SetJavaScriptEnabled")
	public void initData() {
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		webView = (WebView) findViewById(R.id.webView);
		WebSettings settings = webView.getSettings();
		// 保存密码
		settings.setSavePassword(false);
		// 允许文件访问
		settings.setAllowFileAccess(false);
		// 加载资源
		settings.setBlockNetworkImage(false);
		// 支持javascript
		settings.setJavaScriptEnabled(true);
		// 滚动条样式
		webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		// 设置内置缩放控件
		settings.setBuiltInZoomControls(true);
		// 支持DOM存储
		settings.setDomStorageEnabled(true);
		// 设置默认编码格式
		settings.setDefaultTextEncodingName("utf-8");
		// Routes page navigations back into this WebView and drives the progress spinner.
		webView.setWebViewClient(new GpsWebClient());
		
		url = getIntent().getStringExtra("url");
		// Pages on the guide host get "?isDownload=0" appended before loading; other URLs load as
		// given.
		if (!TextUtils.isEmpty(url) && url.contains("http://guide.travel-portal.example/")) {
			url = url + "?isDownload=0";
		}
		webView.loadUrl(TextUtils.isEmpty(url) ? defaultUrl : url);
		// Returning true consumes the long press, so the WebView's default long-press handling
		// does not run.
		webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return true;
			}
		});
	}

	/**
	 * Relies on initData having assigned webView. Back steps one page back in the WebView history
	 * on key down, and it falls through to the activity once there is no history left.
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
	 * Adds one centered spinner to the root layout; the null check keeps repeated page starts,
	 * such as redirects, from stacking spinners.
	 */
	private void showProgress() {
		if (progressBar == null) {
			progressBar = new ProgressBar(activity);
			RelativeLayout.LayoutParams getArticleslp = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			getArticleslp.addRule(RelativeLayout.CENTER_IN_PARENT);
			((RelativeLayout) findViewById(R.id.root)).addView(progressBar, getArticleslp);
		}
	}

	/**
	 * Removes the spinner and clears the field so the next page start creates a fresh one.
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
		// destroying it, then nulls the field so the block runs only once.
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

	/**
	 * Registers a callback on the shared ShareManager instance that fills the outgoing ShareParams
	 * from the article each time a share is prepared.
	 */
	private void initShare() {
		shareHelper = ShareManager.getInstance();
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context context, ShareParams shareParams) {
				if (article != null) {
					// Image and link URLs are built from the article's cover photo and id through
					// CommonUtils helpers.
					String imgUrl = CommonUtils.mUtils.getLYSM_PIC("http://pic.travel-portal.example/pictures/lysm/manual/", article.getCoverFoto());
					String url = CommonUtils.mUtils.getLYSM_PREVIEW_WEB("http://guide.travel-portal.example/web/article/manualArticleDetail/", article.getArticleId() + "");
					int width = DisplayUtil.dpToPx(activity, 120.0F);
					shareParams.setWidth(width);
					// Height keeps a 0.67 ratio to the width and truncates, so a width of 240
					// gives (int) 160.8 = 160.
					shareParams.setHeight((int) (width * 0.67));
					shareParams.setPlatform(-1);
					shareParams.setId(article.getArticleId() + "");
					shareParams.setTitle(article.getTitle());
					shareParams.setDescription(resources.getString(R.string.txt_share_ww, "景点"));
					shareParams.setDate(CommonUtils.mUtils.formatDate(new Date()));// 分享时间
					shareParams.setWebsite(null);
					shareParams.setAppName(resources.getString(R.string.app_name)); // app
																					// 名称
					shareParams.setCallbackUrl(null);
					shareParams.setTitleUrl(url);
					shareParams.setSiteUrl(url);
					shareParams.setShareType(1);
					shareParams.setImageUrl(imgUrl);
					shareParams.setThumbUrl(imgUrl);
					// The path fields reuse the image and thumbnail URLs set just above.
					shareParams.setImagePath(shareParams.getImageUrl());
					shareParams.setThumbPath(shareParams.getThumbUrl());
				}
			}
		});
	}

	private class GpsWebClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Any URL, whatever its scheme, is loaded into this same WebView rather than handed to
			// another app.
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
			hideProgress();
			super.onPageFinished(view, url);
		}
	}
}
