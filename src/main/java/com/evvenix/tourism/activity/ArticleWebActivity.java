/*
 * Shows an article in a WebView, taken from the BundleBean passed in the intent's "bean" extra,
 * and offers share, code and map actions. initEvents reads that bean and fills the title bar.
 * initData then configures and loads the WebView, and it also assigns shareHelper and the text
 * views that initAdapter relies on, so initData must run before initAdapter. The inner client
 * shows a spinner while each page loads. The share callback fills ShareParams from the bean only
 * at the moment sharing starts.
 */
package com.evvenix.tourism.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.evvenix.tourism.bean.ArticleBean;
import com.evvenix.tourism.bean.BundleBean;
import com.evvenix.tourism.external.map.Article_Map;
import com.evvenix.tourism.external.shareSDK.ShareManager;
import com.evvenix.tourism.external.shareSDK.ShareParams;
import com.evvenix.tourism.util.CommonUtils;
import com.evvenix.tourism.util.DisplayUtil;
import com.evvenix.tourism.widget.MarqueTextView;

import java.lang.reflect.Method;
import java.util.Date;

public class ArticleWebActivity extends BaseActivity implements View.OnClickListener {
	private WebView webView;
	private BundleBean bundleBean;
	private String url;
	private String defaultUrl = "http://www.portal.example";
	private ProgressBar progressBar;
	private WebSettings webSettings;
	private RelativeLayout rootLayout;

	private TextView codeText, gpsText, shareText;

	@Override
	public void initLayout() {
		setContentView(R.layout.article_map__webview);
	}

	@Override
	public void initEvents() {
		// Later steps read bundleBean without a null check, so the intent must carry a "bean"
		// extra.
		bundleBean = (BundleBean) getIntent().getSerializableExtra("bean");
		addTitleBar(R.layout.common_title_two);
		ImageButton header_left = (ImageButton) findViewById(R.id.common_left_one);
		header_left.setImageResource(R.drawable.ic_arrow_left);
		ImageButton header_right = (ImageButton) findViewById(R.id.common_right_one);
		// The title-bar share button is hidden, so sharing is reached through tv_share, which
		// calls the same shareArticle.
		header_right.setVisibility(View.INVISIBLE);
		header_right.setImageResource(R.drawable.ic_share);
		MarqueTextView title = (MarqueTextView) findViewById(R.id.common_title);
		if (CommonUtils.mUtils.isEmptys(bundleBean.getTitle()))
			title.setText("标题");
		else
			title.setText(bundleBean.getTitle());
		header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		header_right.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				shareArticle();
			}
		});
	}

	/**
	 * Only the window's decor view is passed here as the anchor; the shared content comes from the
	 * callback registered in initAdapter.
	 */
	private void shareArticle() {
		View rootView = activity.getWindow().getDecorView();
		shareHelper.showShare(activity, rootView);
	}

	@Override
	@SuppressWarnings("deprecation")
	@SuppressLint({ "JavascriptInterface", "NewApi", "SetJavaScriptEnabled" })
	public void initData() {
		codeText = (TextView) findViewById(R.id.tv_code);
		gpsText = (TextView) findViewById(R.id.tv_gps);
		shareText = (TextView) findViewById(R.id.tv_share);

		shareHelper = ShareManager.getInstance();
		rootLayout = (RelativeLayout) findViewById(R.id.root);
		webView = (WebView) findViewById(R.id.webView);
		webSettings = webView.getSettings();
		// From KitKat on, network images load at once; below it they stay blocked until
		// onPageFinished lifts the block.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			webSettings.setBlockNetworkImage(false);
		} else {
			webSettings.setBlockNetworkImage(true);
		}
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSavePassword(false);
		webSettings.setAllowFileAccess(false);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setScrollBarStyle(webView.SCROLLBARS_OUTSIDE_OVERLAY);
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
		{
			webSettings.setPluginState(WebSettings.PluginState.ON);
		}
		// On API 11 and later, pinch zoom is enabled without the on-screen buttons; older versions
		// go through the reflection path instead.
		if (Build.VERSION.SDK_INT >= 11) {
			webSettings.setBuiltInZoomControls(true);
			webSettings.setDisplayZoomControls(false);
		} else {
			enableZoomControls();
		}
		webView.setWebViewClient(new ArticleWebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page's own title is passed to setTitle each time the WebView reports one.
				setTitle(title);
				super.onReceivedTitle(view, title);
			}
		});
		// A URL takes priority over HTML. If both are empty nothing is loaded.
		url = bundleBean.getUrl();
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
			return;
		}
		url = bundleBean.getHtmlString();
		if (!TextUtils.isEmpty(url)) {
			// The HTML is also stored in url, so in this case the field holds markup rather than
			// an address; sharing reads bundleBean.getUrl() instead.
			webView.loadDataWithBaseURL("", url, "text/html", "UTF-8", "");
			return;
		}
	}

	/**
	 * API 11以下通过反射处理缩放控件
	 */
	private void enableZoomControls() {
		// Any reflection failure is caught and only printed, so the page still loads.
		try {
			Method getZoomButtonsController = Class
					.forName("android.webkit.WebView").getMethod(
							"getZoomButtonsController");
			ZoomButtonsController controller = (ZoomButtonsController) getZoomButtonsController
					.invoke(this, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Every link is loaded inside this same WebView, because the method loads it and returns true.
	 * Each page start shows the spinner, and each page finish removes it and lifts the image
	 * block.
	 */
	private class ArticleWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			showProgressBar();
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			if (webSettings != null) {
				webSettings.setBlockNetworkImage(false);
			}
			hideProgressBar();
			super.onPageFinished(view, url);
		}
	}

	@Override
	public void initAdapter() {
		codeText.setOnClickListener(this);
		gpsText.setOnClickListener(this);
		shareText.setOnClickListener(this);
		shareHelper.setShareCallback(new ShareManager.ShareCallback() {
			@Override
			public void onShare(Context context, ShareParams bean) {

				// When getmBean() is null, no share field is filled.
				ArticleBean article = (ArticleBean) bundleBean.getmBean();
				if (null != article) {
					String imageURL = CommonUtils.mUtils.getLHXS_WZ_PIC(
							article.getArticleId(), article.getIsfrontcover());
					// The width is 120 dp converted to pixels.
					int width = DisplayUtil.dpToPx(activity, 120.0F);
					bean.setWidth(width);

					// The multiplication happens before the integer division, e.g. a width of 361
					// gives 1083 / 4 = 270.
					int high = width * 3 / 4;
					bean.setHeight(high);

					bean.setImageResId(-1);

					bean.setId("" + bundleBean.getId());

					bean.setTitle(bundleBean.getTitle());

					bean.setText(resources.getString(R.string.txt_share_kk_p,
							"文章"));

					bean.setDate(CommonUtils.mUtils.formatDate(new Date()));

					bean.setImagePath(null);

					bean.setSite(getResources().getString(R.string.app_name));

					bean.setShareType(1);

					bean.setFilePath(null);

					// The loaded URL is shared as the link. For HTML content the default address
					// is used.
					String shareUrl = TextUtils.isEmpty(bundleBean.getUrl()) ? defaultUrl : bundleBean.getUrl();
					bean.setUrl(shareUrl);

					bean.setSiteUrl(shareUrl);

					bean.setImageUrl(imageURL);
					bean.setThumbUrl(imageURL);

					bean.setMomentsTitle(bean.getShareTitle());

					bean.setMomentsText(bean.getShareText());
				}
			}
		});
	}

	@Override
	public void initViews() {

	}

	/**
	 * A spinner is added only when none exists, so repeated onPageStarted calls, such as
	 * redirects, still show only one.
	 */
	private void showProgressBar() {
		if (null == progressBar) {
			progressBar = new ProgressBar(activity);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
			root.addView(progressBar, params);
		}
	}

	private void hideProgressBar() {
		if (null != progressBar) {
			RelativeLayout root = (RelativeLayout) findViewById(R.id.root);
			root.removeView(progressBar);
			// Clearing the reference lets the next page start create a fresh spinner.
			progressBar = null;
		}
	}

	@Override
	protected void onDestroy() {
		// The WebView is removed from rootLayout before destroy(), as WebView requires. Setting it
		// to null makes a repeated call skip this block.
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_code:
			// The type is written onto the same bundleBean this screen uses before it is handed
			// on.
			bundleBean.setType(27);
			openActivityWithBean(FragmentManagerActivity_txt.class, bundleBean);
			break;
		case R.id.tv_gps:
			Intent intent = new Intent(activity, Article_Map.class);
			// The inner bean is passed only when it exists; otherwise Article_Map starts without a
			// "bean" extra.
			if (bundleBean != null && bundleBean.getmBean() != null) {
				intent.putExtra("bean", bundleBean.getmBean());
			}
			startActivity(intent);
			break;
		case R.id.tv_share:
			shareArticle();
			break;
		}
	}
}
